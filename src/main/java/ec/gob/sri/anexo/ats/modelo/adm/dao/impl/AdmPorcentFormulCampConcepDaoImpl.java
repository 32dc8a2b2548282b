/*
 * Reads and writes percentage rows attached to a form field's concept in
 * ADM_PORCENT_FORMUL_CAMP_CONCEP. Lookups use JPQL over the AdmPorcentFormulCampConcep entity and
 * reach the composite key through its admFormulariosCamposConcep link. Inserts and updates use
 * native SQL with named parameters. Codes and field numbers arrive as strings and are parsed to
 * Long before binding, so non-numeric input throws NumberFormatException before the database is
 * touched. The concept DAO calls ingresarPorcentaje right after it writes a concept row.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import ec.gob.sri.anexo.ats.modelo.adm.AdmPorcentFormulCampConcep;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmPorcentFormulCampConcepDao;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "AdmPorcentFormulCampConcepDao/local")
public class AdmPorcentFormulCampConcepDaoImpl implements IAdmPorcentFormulCampConcepDao {

    @PersistenceContext(unitName = "admAts")
    public EntityManager em;

    private static final Logger log = Logger.getLogger(AdmPorcentFormulCampConcepDaoImpl.class);

    @Override
    public Collection<AdmPorcentFormulCampConcep> obtenerPorcentajesCamposFormularios(String formulario, String codigoVersionFormulario,
            String numeroCampo) {
        // Matches all three parts of the linked concept key; formulario is bound to
        // codigoFormulario and codigoVersionFormulario to codigoFormularioGenerico, so the
        // argument names do not line up with the placeholders.
        Query q = em.createQuery("from AdmPorcentFormulCampConcep po "
                + "  where po.admFormulariosCamposConcep.admFormulariosCamposConcepPK.codigoFormulario =:codigoFormulario "
                + " and po.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo =:numeroCampo "
                + " and po.admFormulariosCamposConcep.admFormulariosCamposConcepPK.codigoFormularioGenerico =:codigoFormularioGenerico");

        q.setParameter("codigoFormularioGenerico", codigoVersionFormulario);
        // The field number is compared as a Long, so numeroCampo must parse or
        // NumberFormatException is thrown.
        q.setParameter("numeroCampo", Long.valueOf(numeroCampo));
        q.setParameter("codigoFormulario", formulario);

        return q.getResultList();
    }

    @Override
    public BigDecimal sqlObtenerCodigoInsert() {
        // Gives the next key as the current maximum plus one, e.g. 120 gives 121. With no rows the
        // result is null, and passing that null to ingresarPorcentaje throws NullPointerException
        // on longValue.
        return (BigDecimal) em.createNativeQuery("select max (CODIGO_PORCENT_CAMPO_FORMUL)+1 from ADM_PORCENT_FORMUL_CAMP_CONCEP").getSingleResult();
    }

    @Override
    public int ingresarPorcentaje(BigDecimal codigoPorcentaje, String codigoConcepto, String codigoFormulario,
            String codigoFormularioGen, String numeroCampo, BigDecimal porcentaje, Date fechaInicio, Date fechaFin) {
        String sql = "INSERT INTO ADM_PORCENT_FORMUL_CAMP_CONCEP "
                + "(CODIGO_PORCENT_CAMPO_FORMUL,CODIGO_CONCEPTO_FORMULARIO,CODIGO_FORMULARIO, "
                + "CODIGO_FORMULARIO_GENERICO,NUMERO_CAMPO,PORCENTAJE,FECHA_INICIO_VIGENCIA,FECHA_FIN_VIGENCIA)"
                + "VALUES(  :codigoPorcentaje,:codigoConcepto,:codigoFormulario,:codigoFormularioGen,"
                + ":numeroCampo,:porcentaje,:fechaInicio,:fechaFin)";

        Query q = em.createNativeQuery(sql);

        // longValue drops any fractional part, so 121.9 becomes 121; a null codigoPorcentaje
        // throws NullPointerException.
        q.setParameter("codigoPorcentaje", Long.valueOf(codigoPorcentaje.longValue()));
        q.setParameter("codigoConcepto", Long.valueOf(codigoConcepto));
        q.setParameter("codigoFormulario", codigoFormulario);
        q.setParameter("codigoFormularioGen", codigoFormularioGen);
        q.setParameter("numeroCampo", Long.valueOf(numeroCampo));
        q.setParameter("porcentaje", porcentaje);
        // TemporalType.DATE binds only the calendar date, so any time of day on fechaInicio or
        // fechaFin is not stored.
        q.setParameter("fechaInicio", fechaInicio, TemporalType.DATE);
        q.setParameter("fechaFin", fechaFin, TemporalType.DATE);

        return q.executeUpdate();
    }

    @Override
    public List<AdmPorcentFormulCampConcep> buscarPorcentajes(final String inNumeroCampo,
            final Date dfechaInicio, final Date dfechaFin, String formulario) {
        // Each optional filter sets its own flag while the WHERE text is built, and the same flag
        // later decides whether setParameter is called, because binding a name the query does not
        // contain throws IllegalArgumentException. The where flag tracks whether an AND separator
        // is needed.
        Boolean where = Boolean.FALSE;
        Boolean numeroCampoF = Boolean.FALSE;
        Boolean fechaInicioF = Boolean.FALSE;
        Boolean fechaFinF = Boolean.FALSE;
        Boolean formularioF = Boolean.FALSE;
        StringBuffer query = new StringBuffer("Select cf from AdmPorcentFormulCampConcep cf ");
        StringBuffer queryComp = new StringBuffer("  ");
        // Example: inNumeroCampo "12", no start date, an end date and formulario "104" produce
        // WHERE numeroCampo =:numeroCampo AND fechaFinVigencia =:fechaFin AND codigoFormulario
        // =:codigoFormulario, ordered by field number. A blank string such as "  " passes this
        // check but fails Long.valueOf after trimming.
        if (inNumeroCampo != null && !inNumeroCampo.isEmpty()) {
            queryComp = queryComp.append(" cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo =:numeroCampo");
            numeroCampoF = Boolean.TRUE;
            where = Boolean.TRUE;
        }
        if (dfechaInicio != null) {
            if (where) {
                queryComp = queryComp.append(" AND ");
            }
            queryComp = queryComp.append(" cf.fechaInicioVigencia =:fechaInicio");
            fechaInicioF = Boolean.TRUE;
            where = Boolean.TRUE;
        }
        if (dfechaFin != null) {
            if (where) {
                queryComp = queryComp.append(" AND ");
            }
            queryComp = queryComp.append(" cf.fechaFinVigencia =:fechaFin");
            fechaFinF = Boolean.TRUE;
            where = Boolean.TRUE;
        }
        if (formulario != null && !formulario.isEmpty()) {
            if (where) {
                queryComp = queryComp.append(" AND ");
            }
            queryComp = queryComp.append(" cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.codigoFormulario =:codigoFormulario");
            formularioF = Boolean.TRUE;
            where = Boolean.TRUE;
        }

        // With no filters the WHERE clause is left out and every percentage row is returned, still
        // sorted by field number.
        if (where) {
            query = query.append(" WHERE ");
            query = query.append(queryComp.toString());
        }
        query = query.append(" ORDER BY cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo ASC");

        // Logs only the query text with its placeholders; the bound values do not appear.
        log.info("Busqueda procentajes-->" + query.toString());

        Query sqlSearch = em.createQuery(query.toString());
        if (numeroCampoF) {
            sqlSearch.setParameter("numeroCampo", Long.valueOf(inNumeroCampo.trim()));
        }
        if (fechaInicioF) {
            sqlSearch.setParameter("fechaInicio", dfechaInicio);
        }
        if (fechaFinF) {
            sqlSearch.setParameter("fechaFin", dfechaFin);
        }
        if (formularioF) {
            sqlSearch.setParameter("codigoFormulario", formulario);
        }

        return sqlSearch.getResultList();
    }

    @Override
    public int editarPorcentaje(Long codigoPorcentCampoFormul, String codigoConcepto, String codigoFormulario, String codigoFormularioGenerico,
            String numeroCampo, BigDecimal porcentaje, Date fechaInicio, Date fechaFin) {
        // Overwrites every column except the key of the row whose CODIGO_PORCENT_CAMPO_FORMUL
        // matches; an unknown key yields 0 updated rows.
        String sql = "UPDATE ADM_PORCENT_FORMUL_CAMP_CONCEP SET "
                + "  CODIGO_CONCEPTO_FORMULARIO    = :codigoConcepto, "
                + "CODIGO_FORMULARIO             = :codigoFormulario, "
                + "CODIGO_FORMULARIO_GENERICO    = :codigoFormularioGen, "
                + "NUMERO_CAMPO                  = :numeroCampo, "
                + "PORCENTAJE                    = :porcentaje, "
                + "FECHA_INICIO_VIGENCIA         = :fechaInicio, "
                + "FECHA_FIN_VIGENCIA            = :fechaFin "
                + "WHERE CODIGO_PORCENT_CAMPO_FORMUL = :codigoPorcentaje";

        Query q = em.createNativeQuery(sql);

        // Here the key arrives as a Long, while ingresarPorcentaje takes a BigDecimal and converts
        // it with longValue.
        q.setParameter("codigoPorcentaje", codigoPorcentCampoFormul);
        q.setParameter("codigoConcepto", Long.valueOf(codigoConcepto));
        q.setParameter("codigoFormulario", codigoFormulario);
        q.setParameter("codigoFormularioGen", codigoFormularioGenerico);
        q.setParameter("numeroCampo", Long.valueOf(numeroCampo));
        q.setParameter("porcentaje", porcentaje);
        q.setParameter("fechaInicio", fechaInicio, TemporalType.DATE);
        q.setParameter("fechaFin", fechaFin, TemporalType.DATE);

        return q.executeUpdate();

    }
}
