package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Rendimiento;

import java.util.List;

import javax.ejb.Local;

/**
 * Rendimientos financieros del anexo ATS.
 */
@Local
public interface RendimientosDao extends PersistenciaDao<Rendimiento, String> {

    /**
     * Almacena los rendimientos de la lista.
     */
    void persistirRendimientos(List<Rendimiento> listaRendimientos);

    /**
     * @return el registro con el hash de detalle y estado de carga dado, dentro de la cabecera
     */
    Rendimiento obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
