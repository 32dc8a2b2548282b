/*
 * Looks up TiposDocumentos entities through the named queries TiposDocumentos.findAll and
 * TiposDocumentos.findByCodigo, using the em member inherited from GenericDAOAts. It returns
 * either the whole list or a single entity by code.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.TiposDocumentos;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposDocumentoDAO;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.Query;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * DAO con operaciones básicas EJB con acceso al esquema del Anexo RIG para la consulta
 * de los tipos de documentos.
 * 
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoTiposDocumentoDAO/local")
public class ListadoTiposDocumentoDAO extends GenericDAOAts<TiposDocumentos, Integer> 
                                      implements IListadoTiposDocumentoDAO {

    @Override
    public List<TiposDocumentos> buscarTodosListadoTiposDocumento() {
        Query consulta = em.createNamedQuery("TiposDocumentos.findAll");
        // The raw Query result list is returned as is, typed only by the unchecked conversion to
        // the declared return type.
        return consulta.getResultList();
    }     
   
    @Override
    public TiposDocumentos buscarListadoPorCodigo(String codigo){
        Query consulta = em.createNamedQuery("TiposDocumentos.findByCodigo");   
        // The code is upper-cased before binding, so "ab" is looked up as "AB"; a null code throws
        // NullPointerException.
        consulta.setParameter("codigo", codigo.toUpperCase());        
        // getSingleResult throws NoResultException when nothing matches and
        // NonUniqueResultException when several rows do, so callers get an exception rather than
        // null.
        return (TiposDocumentos)consulta.getSingleResult() ;
    }    

	@Override
	public TiposDocumentos buscarComprobantePorCodigo(int codigoTipoComprobante) {
		  Query consulta = em.createNamedQuery("TiposDocumentos.findByCodigo");   
	        // Same named query as buscarListadoPorCodigo, but the parameter is bound as a boxed
	        // Integer rather than an upper-cased String.
	        consulta.setParameter("codigo", codigoTipoComprobante);        
	        return (TiposDocumentos)consulta.getSingleResult() ;
	}  
}
