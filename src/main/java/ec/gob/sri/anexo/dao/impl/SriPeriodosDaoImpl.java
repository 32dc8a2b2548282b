/*
 * Stateless EJB that looks up a filing period by annex type, month and year through JPA, bound
 * locally under the JNDI name SriPeriodosDaoLocal.
 */
package ec.gob.sri.anexo.dao.impl;

import ec.gob.sri.anexo.dao.service.ISriPeriodosDAO;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Consulta de los periodos de presentacion de los anexos (SRI_PERIODOS).
 */
@Stateless
@LocalBinding(jndiBinding = "SriPeriodosDaoLocal")
public class SriPeriodosDaoImpl implements ISriPeriodosDAO {

    /**
     * Injected by the container from the anexosAts persistence unit; the bean never creates or
     * closes it.
     */
    @PersistenceContext(unitName = "anexosAts")
    private EntityManager em;

    /**
     * {@inheritDoc}
     */
    @Override
    public SriPeriodos verificarPeriodoExiste(String tipoAnexo, Integer mes, Integer anio) {
        // The JPQL uses named parameters, so the values are bound rather than pasted into the
        // query text.
        List<SriPeriodos> periodos = em.createQuery("SELECT p FROM SriPeriodos p WHERE p.tipoAnexo = :tipoAnexo"
                + " AND p.mes = :mes AND p.anio = :anio", SriPeriodos.class).setParameter("tipoAnexo", tipoAnexo)
                .setParameter("mes", mes).setParameter("anio", anio).getResultList();
        // Reading a list instead of a single result gives null when nothing matches rather than an
        // exception; when several rows match, the first is returned, and with no ORDER BY which
        // row that is is not fixed.
        return periodos.isEmpty() ? null : periodos.get(0);
    }
}
