package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteAnulado;

import java.util.List;

import javax.ejb.Local;

/**
 * Comprobantes anulados del anexo ATS.
 */
@Local
public interface ComprobantesAnuladosDao extends PersistenciaDao<ComprobanteAnulado, String> {

    /**
     * Almacena los comprobantes anulados de la lista.
     */
    void persistirComprobantesAnulados(List<ComprobanteAnulado> listaComprobantesAnulados);

    /**
     * @return el registro con el hash de detalle y estado de carga dado, dentro de la cabecera
     */
    ComprobanteAnulado obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
