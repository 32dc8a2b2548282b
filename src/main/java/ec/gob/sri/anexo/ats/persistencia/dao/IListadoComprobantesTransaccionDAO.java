/*
 * Declares read queries over the voucher-per-transaction catalog, along with the next primary key,
 * for a DAO whose entity key is a String.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.IvaComprobantesTransacciones;
import ec.gob.sri.anexo.ats.persistencia.impl.IGenericDAOAts;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los comprobantes por transaccion (IVA_COMPROBANTES_TRANSACCIONES).
 */
@Local
public interface IListadoComprobantesTransaccionDAO extends IGenericDAOAts<IvaComprobantesTransacciones, String> {

    /**
     * Returns every row with no filter.
     */
    List<IvaComprobantesTransacciones> buscarTodasListado();

    /** Los codigos vacios no filtran. */
    List<IvaComprobantesTransacciones> buscarListadoPorTransaccionIdentificacionComprobante(
            String codigoTransaccion, String codigoIdentificacion, String codigoTipoComprobante);

    /**
     * Hands back the next key already as a String, matching the entity's String key type.
     */
    String buscarPkSiguiente();
}
