/*
 * Stateless bean on the anexosAts persistence unit that reads received-annex rows: one method
 * loads the whole entity by primary key, while the other projects only the period code, so the zip
 * column is not fetched.
 */
package ec.gob.sri.anexo.persistencia.dao.impl;

import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Lee el registro de anexos recibidos (RIG_REGISTRO_ANEXO) en RigDS.
 */
@Stateless
@LocalBinding(jndiBinding = "PersistenciaDaoLocal")
public class PersistenciaCoreDaoImpl implements IPersistenciaDao {

	@PersistenceContext(unitName = "anexosAts")
	private EntityManager em;

	@Override
	public RigRegistroAnexo consultarPorCodigoAnexo(Long codigoAnexo) {
		// find returns null when no row has that key, which is the null the interface documents.
		return em.find(RigRegistroAnexo.class, codigoAnexo);
	}

	@Override
	public Integer consultarPeriodoPorAnexo(Long codigoRigRegistroAnexo) {
		// Only the period is selected, so the annex file is not read.
		List<?> periodos = em.createQuery("select r.codigoPeriodo from RigRegistroAnexo r where r.codigoRigRegistroAnexo = :codigo")
				.setParameter("codigo", codigoRigRegistroAnexo).getResultList();
		// The where clause is on the primary key, so there is at most one element; an empty list
		// means no such annex and maps to null.
		return periodos.isEmpty() ? null : (Integer) periodos.get(0);
	}
}
