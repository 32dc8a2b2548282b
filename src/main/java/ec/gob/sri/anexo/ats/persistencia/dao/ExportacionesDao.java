package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;

import java.util.List;

import javax.ejb.Local;

/**
 * Exportaciones del anexo ATS.
 */
@Local
public interface ExportacionesDao extends PersistenciaDao<Exportacion, String> {

    /**
     * Almacena las exportaciones de la lista.
     */
    void persistirExportaciones(List<Exportacion> listaExportaciones);

    /**
     * @return el registro con el hash de detalle y estado de carga dado, dentro de la cabecera
     */
    Exportacion obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
