package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.RetencionOtro;

import java.util.List;

import javax.ejb.Local;

@Local
public interface RetencionesOtroDao extends PersistenciaDao<RetencionOtro, String> {

    void persistirRetenciones(List<RetencionOtro> listaRetenciones);

    /**
     * Obtiene el registro de la retención con el hash dado
     */
    RetencionOtro obtenerPorHash(String rucInformante, String codigoperiodo,
                                 String hash);

    /**
     * Both hashes are Strings, so swapping the current and new hash still compiles; keep
     * hashActual before hashNuevo.
     */
    void modificarHashOrigen(String rucInformante, String codigoPeriodo, String hashActual, String hashNuevo, int moduloOrigen);
}
