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
    RetencionOtro obtenerPorHash(String hashOrigen, String hash,
                                 String estadoCarga);

    /**
     * Both hashes are Strings, so swapping the new and previous hash still compiles; keep
     * hashOrigenNuevo before hashOrigenAnterior.
     */
    void modificarHashOrigen(String hashOrigenNuevo, String hashOrigenAnterior, String estadoCarga, String idInformante, int periodo);
}
