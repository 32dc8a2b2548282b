package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;

import java.util.List;

import javax.ejb.Local;

/**
 * Pagos de los registros del anexo ATS.
 */
@Local
public interface PagosDao extends PersistenciaDao<Pago, Long> {

    /**
     * Almacena los pagos de la lista.
     */
    void persistirPagos(List<Pago> listaPagos);

    /**
     * @return el pago con el hash y estado dado cuyo historial termina en el codigo de anexo anterior
     */
    Pago obtenerPorHash(String hash, String estadoCarga, String codigoAnexoAnterior);
}
