/*
 * Lists the version records of one form by its code, using the named query
 * AdmVersionFormularios.findByCodigoFormulario in the admAts persistence unit.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import ec.gob.sri.anexo.ats.modelo.adm.AdmVersionFormularios;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmVersionFormularios;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "AdmVersionFormulariosDao/local")
public class AdmVersionFormulariosDaoImpl implements IAdmVersionFormularios {

    @PersistenceContext(unitName = "admAts")
    public EntityManager em;

    @Override
    public List<AdmVersionFormularios> obtenerVersionesPorCodigo(String codigoFormulario) {
        // The single parameter is bound by name, and the list is returned as the query produces
        // it, which may be empty.
        return em.createNamedQuery("AdmVersionFormularios.findByCodigoFormulario").setParameter("codigoFormulario", codigoFormulario)
                .getResultList();
    }

}
