/*
 * Declares reads over the transaction sequence catalog, unfiltered or narrowed by transaction and
 * identification type, and the next String primary key.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.persistencia.impl.IGenericDAOAts;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los secuenciales de transacciones (IVA_SECUENCIALES_TRANSACCIONES).
 */
@Local
public interface IListadoSecuencialesTransaccionesDAO extends IGenericDAOAts<IvaSecuencialesTransacciones, String> {

    List<IvaSecuencialesTransacciones> buscarTodasListado();

    String buscarPkSiguiente();

    /**
     * Both codes narrow the result together, by transaction type and identification type.
     */
    List<IvaSecuencialesTransacciones> buscarListadoPorTransaccionIdentificacion(
            String codigoTipoTransaccion, String codigoTipoIdentificacion);
}
