/*
 * Declares two reads over the voucher types by year of validity: the full list, and a search by
 * description.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los tipos de comprobante por anio de validez (ADM_TIPOS_DOCUMENTOS_ANIO).
 */
@Local
public interface IListadoTiposAniosComprobantesDAO {

    /**
     * Returns every voucher type and year row with no filter.
     */
    List<TiposAnioComprobante> buscarTodosListadoTiposAniosComprobantesS();

    List<TiposAnioComprobante> buscarPorDescripcion(String descripcion);
}
