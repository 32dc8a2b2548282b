package ec.gob.sri.anexo.ats;

import static org.junit.Assert.assertEquals;

import ec.gob.sri.anexo.ats.modelo.adm.AdmVersionFormularios;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmVersionFormularios;

import java.util.List;

import org.junit.Test;

public class AdmFormulariosDaoTest {

    @Test
    public void versionesDeUnFormulario() {
        IAdmVersionFormularios dao = ContenedorPrueba.bean("AdmVersionFormulariosDaoImpl");
        List<AdmVersionFormularios> versiones = dao.obtenerVersionesPorCodigo("04");
        assertEquals(2, versiones.size());
    }
}
