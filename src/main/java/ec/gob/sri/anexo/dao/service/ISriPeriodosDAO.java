package ec.gob.sri.anexo.dao.service;

import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import javax.ejb.Local;

/**
 * Consulta de los periodos de presentacion de los anexos.
 */
@Local
public interface ISriPeriodosDAO {

    /**
     * @param tipoAnexo tipo de anexo, p.ej. "IVA"
     * @param mes mes del periodo
     * @param anio anio del periodo
     * @return el periodo del tipo de anexo en ese mes y anio, o null si no existe
     */
    SriPeriodos verificarPeriodoExiste(String tipoAnexo, Integer mes, Integer anio);
}
