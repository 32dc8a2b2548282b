/*
 * Shared base that the record DAOs extend: persistir and actualizar hand each entity to the
 * container-injected EntityManager of the anexosAts unit, and each subclass passes its entity
 * class to the constructor.
 */
package ec.gob.sri.anexo.ats.persistencia.api.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Base de los DAO de los registros del anexo ATS: guarda con el gestor de entidades de la unidad
 * anexosAts, que las subclases usan como {@code em}.
 *
 * @param <E> entidad
 * @param <ID> tipo de la clave de la entidad
 */
public abstract class PersistenciaDaoImpl<E, ID> implements PersistenciaDao<E, ID> {

    @PersistenceContext(unitName = "anexosAts")
    protected EntityManager em;

    private final Class<E> clase;

    protected PersistenciaDaoImpl(Class<E> clase) {
        this.clase = clase;
    }

    @Override
    public void persistir(E entidad) {
        em.persist(entidad);
    }

    @Override
    public E actualizar(E entidad) {
        // merge copies the state onto a managed instance and returns that instance; a detached
        // argument stays detached, so later changes belong on the returned object.
        return em.merge(entidad);
    }
}
