/*
 * Declares two reads over the customs regimes view: the complete list, and a narrower search by
 * description.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.Regimenes;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los regimenes aduaneros (CAE_VIW_REGIMENES).
 */
@Local
public interface IListadoRegimenesDAO {

    List<Regimenes> buscarTodosListadoRegimenes();

    List<Regimenes> buscarPorDescripcion(String descripcion);
}
