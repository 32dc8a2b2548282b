package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;

import java.util.List;

import javax.ejb.Local;

/**
 * Notas de debito y credito del anexo ATS.
 */
@Local
public interface DebitosCreditosDao extends PersistenciaDao<DebitoCredito, String> {

    /**
     * Almacena las notas de debito y credito de la lista.
     */
    void persistirDebitosCreditos(List<DebitoCredito> listaDebitosCreditos);
}
