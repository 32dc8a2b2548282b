/*
 * Declares reads over the voucher sequence catalog, filtered by tax credit text or by voucher
 * type, and the next primary key, for a String-keyed DAO.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes;
import ec.gob.sri.anexo.ats.persistencia.impl.IGenericDAOAts;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los secuenciales de comprobantes (IVA_SECUENCIALES_COMPROBANTES).
 */
@Local
public interface IListadoSecuencialesComprobantesDAO extends IGenericDAOAts<IvaSecuencialesComprobantes, String> {

    List<IvaSecuencialesComprobantes> buscarTodasListado();

    /** Secuenciales cuyo credito tributario contiene la descripcion dada. */
    List<IvaSecuencialesComprobantes> buscarListadoPorCreditoTributario(String creditoTributario);

    /**
     * Filters on the voucher type code alone.
     */
    List<IvaSecuencialesComprobantes> buscarListadoPorTipoComprobante(String codigoTipoComprobante);

    /**
     * The next key comes back as a String, to match the entity's String primary key.
     */
    String buscarPkSiguiente();
}
