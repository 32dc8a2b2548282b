/*
 * Reads and writes the rows that tie a form field to a concept in ADM_CONCEP_FORMULARIOS_ANEXOS,
 * using a JPA named query for the lookup and native SQL for the writes. The two combined write
 * methods first insert or update the concept row. Then, only when asked, they delegate to the
 * injected percentage DAO to insert a percentage row, and they return the sum of the affected-row
 * counts. The caller supplies the key for a new concept row, and sqlObtenerCodigoInsert offers the
 * next value past the current maximum. The concept statement runs before the percentage insert, so
 * a failure in the second call happens after the first statement has already executed.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import ec.gob.sri.anexo.ats.modelo.adm.AdmFormulariosCamposConcep;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmFormulariosCamposConcepDao;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmPorcentFormulCampConcepDao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "AdmFormulariosCamposConcepDao/local")
public class AdmFormulariosCamposConcepDaoImpl implements IAdmFormulariosCamposConcepDao {

    /**
     * Bound to the admAts persistence unit; every query in this class goes through this
     * container-managed EntityManager.
     */
    @PersistenceContext(unitName = "admAts")
    public EntityManager em;

    /**
     * The local percentage DAO, resolved by its JNDI name; the two combined write methods use it
     * to add a percentage row after the concept row.
     */
    @EJB(name = "AdmPorcentFormulCampConcepDao/local")
    IAdmPorcentFormulCampConcepDao porcentajesDao;

    @Override
    public List<AdmFormulariosCamposConcep> buscarCamposConcepPorVersion(String codigoVersionFormulario, String formulario) {
        // The named query's parameters cross over the argument names: codigoFormulario receives
        // formulario and codigoFormularioGenerico receives codigoVersionFormulario, so swapping
        // the arguments at a call site matches other rows without any error.
        Query q = em.createNamedQuery("AdmFormulariosCamposConcep.findByCodigoFormularioYgenerico");

        q.setParameter("codigoFormulario", formulario);
        q.setParameter("codigoFormularioGenerico", codigoVersionFormulario);

        return q.getResultList();
    }

    @Override
    public BigDecimal sqlObtenerCodigoInsert(String formulario, String codigoFormularioGen, String codigoConceptoFormulario) {
        // Reads the next key as the table's current maximum plus one, e.g. a maximum of 57 gives
        // 58. On an empty table MAX is NULL, NULL + 1 stays NULL, and the method returns null.
        String sql = "select MAX(CODIGO_CONCEP_FORMUL_ANEX) + 1 from ADM_CONCEP_FORMULARIOS_ANEXOS ";

        Query q = em.createNativeQuery(sql);

        return (BigDecimal) q.getSingleResult();
    }

    @Override
    public int sqlInsertarConceptoFormularioAnexo(Long codConceptoFrmAnexo,
            String codConceptoFrm, String codFormulario, String codFormularioGen,
            String numeroCampo, String numeroCampoAnexo, String marcaPorcentaje,
            String nombreCampoAnexo) {
        // Every value is bound exactly as given, including the concept code and field number as
        // strings, so the database does any conversion to the column types; a successful
        // single-row insert returns 1.
        String sql = "INSERT INTO ADM_CONCEP_FORMULARIOS_ANEXOS (  "
                + "CODIGO_CONCEP_FORMUL_ANEX,CODIGO_CONCEPTO_FORMULARIO,CODIGO_FORMULARIO,  CODIGO_FORMULARIO_GENERICO,"
                + "NUMERO_CAMPO, NUMERO_CAMPO_ANEXO,   MARCA_PORCENTAJE_LIBRE, NOMBRE_CAMPO) VALUES  "
                + "(:codConceptoFrm,:codigoConcepto,:codigoFormulario,  :formularioGenerico, :numeroCampo, :numeroCampoAnexo,  "
                + ":marcaPorcentaje,:nombreCampo)";

        Query q = em.createNativeQuery(sql);
        q.setParameter("codConceptoFrm", codConceptoFrmAnexo);
        q.setParameter("codigoConcepto", codConceptoFrm);
        q.setParameter("codigoFormulario", codFormulario);
        q.setParameter("formularioGenerico", codFormularioGen);
        q.setParameter("numeroCampo", numeroCampo);
        q.setParameter("numeroCampoAnexo", numeroCampoAnexo);
        q.setParameter("marcaPorcentaje", marcaPorcentaje);
        q.setParameter("nombreCampo", nombreCampoAnexo);

        return q.executeUpdate();

    }

    @Override
    public int sqlInsertarConceptoFormularioAnexoYporcentaje(Long codConceptoFrmAnexo,
            String codConceptoFrm, String codFormulario, String codFormularioGen,
            String numeroCampo, String numeroCampoAnexo, String marcaPorcentaje,
            String nombreCampoAnexo, Boolean nuevoPorcentaje, BigDecimal porcentaje,
            Date fechaInicio, Date fechaFin, BigDecimal codigoPorcentaje) {
        // Both counters start at 0, so the result is 1 when only the concept row is written and 2
        // when the percentage row is added too.
        int insert1 = 0;
        int insert2 = 0;

        String sql = "INSERT INTO ADM_CONCEP_FORMULARIOS_ANEXOS (  "
                + "CODIGO_CONCEP_FORMUL_ANEX,CODIGO_CONCEPTO_FORMULARIO,CODIGO_FORMULARIO,  "
                + "CODIGO_FORMULARIO_GENERICO,NUMERO_CAMPO, NUMERO_CAMPO_ANEXO,   "
                + "MARCA_PORCENTAJE_LIBRE, NOMBRE_CAMPO) VALUES  "
                + "(:codConceptoFrm,:codigoConcepto,:codigoFormulario,  :formularioGenerico, :numeroCampo, :numeroCampoAnexo,  "
                + ":marcaPorcentaje,:nombreCampo)";

        Query q = em.createNativeQuery(sql);
        q.setParameter("codConceptoFrm", codConceptoFrmAnexo);
        q.setParameter("codigoConcepto", codConceptoFrm);
        q.setParameter("codigoFormulario", codFormulario);
        q.setParameter("formularioGenerico", codFormularioGen);
        q.setParameter("numeroCampo", numeroCampo);
        q.setParameter("numeroCampoAnexo", numeroCampoAnexo);
        q.setParameter("marcaPorcentaje", marcaPorcentaje);
        q.setParameter("nombreCampo", nombreCampoAnexo);

        insert1 = q.executeUpdate();

        // nuevoPorcentaje is unboxed here, so a null value throws NullPointerException after the
        // concept row has already been inserted. The percentage DAO parses codConceptoFrm and
        // numeroCampo as Long, so non-numeric values fail at that point.
        if (nuevoPorcentaje) {
            insert2 = porcentajesDao.ingresarPorcentaje(codigoPorcentaje, codConceptoFrm, codFormulario, codFormularioGen, numeroCampo, porcentaje, fechaInicio, fechaFin);

        }

        return insert1 + insert2;
    }

    @Override
    public int sqlEditaConceptoFormularioAnexoYporcentaje(Long codigoConcepFormulAnex, String codConceptoFrm, String codFormulario,
            String codFormularioGen, String numeroCampo, String numeroCampoAnexo,
            String marcaPorcentaje, String nombreCampoAnexo, Boolean nuevoPorcentaje,
            BigDecimal porcentaje, Date fechaInicio, Date fechaFin, BigDecimal codigoPorcentaje) {
        int respuesta = 0;
        int insertPorcent = 0;

        // Rewrites every descriptive column of the row whose CODIGO_CONCEP_FORMUL_ANEX matches the
        // given key. The key itself is not changed, and an unknown key updates nothing and yields
        // 0.
        String sqlConc = "UPDATE ADM_CONCEP_FORMULARIOS_ANEXOS SET   "
                + "CODIGO_CONCEPTO_FORMULARIO  = :codigoConcepto, "
                + "CODIGO_FORMULARIO           = :codigoFormulario, "
                + "CODIGO_FORMULARIO_GENERICO  = :codigoFromularioGenerico, "
                + "NUMERO_CAMPO                = :numeroCampo,  "
                + "NUMERO_CAMPO_ANEXO          = :numeroCampoAnexo,  "
                + "MARCA_PORCENTAJE_LIBRE      = :marcaPorcentaje, "
                + "NOMBRE_CAMPO                = :nombreCampo "
                + "WHERE CODIGO_CONCEP_FORMUL_ANEX = :codigoConcepFormulAnx";

        Query q = em.createNativeQuery(sqlConc);
        // Unlike the insert methods, this one parses the concept code and field number to Long
        // before binding, so a non-numeric string throws NumberFormatException before any SQL
        // runs.
        q.setParameter("codigoConcepto", Long.valueOf(codConceptoFrm));
        q.setParameter("codigoFormulario", codFormulario);
        q.setParameter("codigoFromularioGenerico", codFormularioGen);
        q.setParameter("numeroCampo", Long.valueOf(numeroCampo));
        q.setParameter("numeroCampoAnexo", numeroCampoAnexo);
        q.setParameter("marcaPorcentaje", marcaPorcentaje);
        q.setParameter("nombreCampo", nombreCampoAnexo);
        q.setParameter("codigoConcepFormulAnx", codigoConcepFormulAnex);

        respuesta = q.executeUpdate();

        // In this method the percentage row is inserted, never updated, so editing with
        // nuevoPorcentaje true adds another percentage entry; the result is then 2 for one updated
        // row plus one inserted row.
        if (nuevoPorcentaje) {
            insertPorcent = porcentajesDao.ingresarPorcentaje(codigoPorcentaje, codConceptoFrm, codFormulario,
                    codFormularioGen, numeroCampo, porcentaje, fechaInicio, fechaFin);
        }

        return respuesta + insertPorcent;
    }

}
