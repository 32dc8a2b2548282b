package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;

import java.util.List;

import javax.ejb.Local;

/**
 * Ventas del anexo ATS.
 */
@Local
public interface VentasDao extends PersistenciaDao<Venta, String> {

    /**
     * Almacena las ventas de la lista.
     */
    void persistirVentas(List<Venta> listaVentas);

    /**
     * @return el registro con el hash de detalle y estado de carga dado, dentro de la cabecera
     */
    Venta obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
