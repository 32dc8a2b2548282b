package ec.gob.sri.anexo.ats.persistencia.impl;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Base de los DAO del esquema del Anexo ATS: entrega a las subclases el administrador de
 * entidades de la unidad de persistencia anexosAts.
 *
 * @param <T> entidad que maneja el DAO
 * @param <K> tipo de la clave primaria de la entidad
 */
public abstract class GenericDAOAts<T, K> implements IGenericDAOAts<T, K> {

    /** Administrador de entidades inyectado por el contenedor. */
    @PersistenceContext(unitName = "anexosAts")
    protected EntityManager em;
}
