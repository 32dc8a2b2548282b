package ec.gob.sri.anexo.ats.persistencia.impl;

/**
 * Vista comun de los DAO del esquema del Anexo ATS.
 *
 * @param <T> entidad que maneja el DAO
 * @param <K> tipo de la clave primaria de la entidad
 */
public interface IGenericDAOAts<T, K> {
}
