package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;

import java.util.List;

import javax.ejb.Local;

/**
 * Ventas por establecimiento del anexo ATS.
 */
@Local
public interface VentasEstablecimientoDao extends PersistenciaDao<VentaEstablecimiento, Long> {

    /**
     * Almacena las ventas por establecimiento de la lista.
     */
    void persistirVentasEstablecimiento(List<VentaEstablecimiento> listaVentasEstablecimiento);

    /**
     * @return el registro con el hash de detalle y estado de carga dado, dentro de la cabecera
     */
    VentaEstablecimiento obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
