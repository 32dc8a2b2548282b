/*
 * Searches the rows that link concepts to form annexes, either all of them through a named query
 * or by any mix of six optional filters assembled into a JPQL string at run time. Each filter that
 * is supplied adds one condition joined with AND and sets a flag. The flags later decide which
 * named parameters get bound, so the query text and the bindings stay in step. Filtered results
 * are ordered by the linked field number.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import ec.gob.sri.anexo.ats.modelo.adm.AdmConcepFormulariosAnexos;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IConcepFormulariosAnexosDao;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "ConcepFormulariosAnexosDao/local")
public class ConcepFormulariosAnexosDaoImpl implements IConcepFormulariosAnexosDao {

    /**
     * Separator placed between conditions; its surrounding spaces keep adjacent conditions apart,
     * including the two date conditions whose text has no leading space.
     */
    private static final String SQL_AND = " AND ";

    @PersistenceContext(unitName = "admAts")
    public EntityManager em;

    private static final Logger log = Logger.getLogger(ConcepFormulariosAnexosDaoImpl.class);

    @Override
    public List<AdmConcepFormulariosAnexos> buscarTodos() {
        // Returns every row, in whatever order the named query defines.
        Query query = em.createNamedQuery("AdmConcepFormulariosAnexos.findAll");
        return query.getResultList();
    }

    @Override
    public List<AdmConcepFormulariosAnexos> buscarConceptosFormularios(final String inNumeroCampo, final String inNumeroCampoAnexo,
            final String inOpcionMarca, final Date inFechaInicio,
            final Date inFechaFin, final String inVersionFormulario) {
        // where records that at least one condition has been written, so the next condition gets
        // AND in front of it and the WHERE keyword is added only when needed.
        Boolean where = Boolean.FALSE;
        Boolean numeroCampoF = Boolean.FALSE;
        Boolean numeroCampoAnexoF = Boolean.FALSE;
        Boolean opcionMarcaF = Boolean.FALSE;
        Boolean versionFormularioF = Boolean.FALSE;
        Boolean fechaInicioF = Boolean.FALSE;
        Boolean fechaFinF = Boolean.FALSE;
        StringBuffer query = new StringBuffer("Select cf from AdmConcepFormulariosAnexos cf ");
        StringBuffer queryComp = new StringBuffer("  ");
        // Only the field number is parsed as Long; the annex field number, the mark and the
        // version code are compared as strings.
        if (inNumeroCampo != null && !inNumeroCampo.isEmpty()) {
            queryComp = queryComp.append(" cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo =:numeroCampo");
            numeroCampoF = Boolean.TRUE;
            where = Boolean.TRUE;
        }
        if (inNumeroCampoAnexo != null && !inNumeroCampoAnexo.isEmpty()) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append(" cf.numeroCampoAnexo =:numeroCampoAnexo");
            numeroCampoAnexoF = Boolean.TRUE;
            where = Boolean.TRUE;
        }
        if (inOpcionMarca != null && !inOpcionMarca.isEmpty()) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append(" cf.marcaPorcentajeLibre =:opcionMarca");
            opcionMarcaF = Boolean.TRUE;
            where = Boolean.TRUE;
        }

        if (inVersionFormulario != null && !inVersionFormulario.isEmpty()) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append(" cf.admFormulariosCamposConcep.admVersionFormularios.admVersionFormulariosPK.codigoVersionFormulario =:versionFormulario");
            versionFormularioF = Boolean.TRUE;
            where = Boolean.TRUE;
        }

        // The two dates filter on the linked form version, not on the concept row: the version
        // must start on or after inFechaInicio and end on or before inFechaFin, so with both set
        // only versions lying wholly inside that range match.
        if (inFechaInicio != null) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append("cf.admFormulariosCamposConcep.admVersionFormularios.fechaInicio >=:fechaInicio");
            fechaInicioF = Boolean.TRUE;
            where = Boolean.TRUE;
        }
        if (inFechaFin != null) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append("cf.admFormulariosCamposConcep.admVersionFormularios.fechaFin <=:fechaFin");
            fechaFinF = Boolean.TRUE;
            where = Boolean.TRUE;
        }

        // Example: setting only inOpcionMarca and inVersionFormulario produces WHERE
        // marcaPorcentajeLibre =:opcionMarca AND codigoVersionFormulario =:versionFormulario; with
        // nothing set, all rows come back.
        if (where) {
            query = query.append(" WHERE ");
            query = query.append(queryComp.toString());
        }
        query = query.append(" ORDER BY cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo ASC");

        Query sqlSearch = em.createQuery(query.toString());
        if (numeroCampoF) {
            sqlSearch.setParameter("numeroCampo", Long.valueOf(inNumeroCampo.trim()));
        }
        if (numeroCampoAnexoF) {
            sqlSearch.setParameter("numeroCampoAnexo", inNumeroCampoAnexo);
        }
        if (opcionMarcaF) {
            sqlSearch.setParameter("opcionMarca", inOpcionMarca);
        }
        if (versionFormularioF) {
            sqlSearch.setParameter("versionFormulario", inVersionFormulario);
        }
        if (fechaInicioF) {
            sqlSearch.setParameter("fechaInicio", inFechaInicio);
        }
        if (fechaFinF) {
            sqlSearch.setParameter("fechaFin", inFechaFin);
        }

        // Logged at debug level after binding, showing only the query text with its placeholders.
        log.debug("Busqueda conceptos-->" + query.toString());

        return sqlSearch.getResultList();
    }

}
