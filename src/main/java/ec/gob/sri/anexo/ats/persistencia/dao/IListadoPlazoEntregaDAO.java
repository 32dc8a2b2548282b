/*
 * Declares a single unfiltered read of every filing deadline entry, tied to the ninth digit of the
 * RUC.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.PlazosEntrega;

import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los plazos de entrega del anexo segun el noveno digito del RUC.
 */
@Local
public interface IListadoPlazoEntregaDAO {

    List<PlazosEntrega> buscarTodosListadoPlazoEntrega();
}
