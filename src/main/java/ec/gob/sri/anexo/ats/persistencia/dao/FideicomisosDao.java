package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;

import java.util.List;

import javax.ejb.Local;

/**
 * Fideicomisos del anexo ATS.
 */
@Local
public interface FideicomisosDao extends PersistenciaDao<Fideicomiso, String> {

    /**
     * Almacena los fideicomisos de la lista.
     */
    void persistirFideicomisos(List<Fideicomiso> listaFideicomisos);

    /**
     * @return el registro con el hash de detalle y estado de carga dado, dentro de la cabecera
     */
    Fideicomiso obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
