package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Recap;

import java.util.List;

import javax.ejb.Local;

/**
 * Recaps del anexo ATS.
 */
@Local
public interface RecapsDao extends PersistenciaDao<Recap, String> {

    /**
     * Almacena los recaps de la lista.
     */
    void persistirRecaps(List<Recap> listaRecaps);

    /**
     * @return el registro con el hash de detalle y estado de carga dado, dentro de la cabecera
     */
    Recap obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
