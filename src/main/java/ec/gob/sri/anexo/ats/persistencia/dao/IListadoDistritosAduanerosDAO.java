/*
 * Declares two reads over the customs district view: the full list, and a search that narrows it
 * by description text.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.DistritosAduaneros;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los distritos aduaneros (CAE_VIW_DISTRITOS_ADUANEROS).
 */
@Local
public interface IListadoDistritosAduanerosDAO {

    List<DistritosAduaneros> buscarTodosListadoDistritosAduaneros();

    /**
     * The description filter is the only criterion.
     */
    List<DistritosAduaneros> buscarPorDescripcion(String descripcion);
}
