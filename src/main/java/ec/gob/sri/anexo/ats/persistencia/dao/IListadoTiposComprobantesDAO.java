/*
 * Declares two reads over the active voucher types used in the transaction catalog: all of them,
 * or those matching a description.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.TiposComprobantes;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los tipos de comprobante activos usados en IVA_COMPROBANTES_TRANSACCIONES.
 */
@Local
public interface IListadoTiposComprobantesDAO {

    List<TiposComprobantes> buscarTodosListadoTiposComprobantes();

    List<TiposComprobantes> buscarPorDescripcion(String descripcionComprobante);
}
