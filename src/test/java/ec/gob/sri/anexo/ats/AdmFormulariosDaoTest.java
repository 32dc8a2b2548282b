/*
 * JUnit tests that look up the form administration DAO beans in the embedded container and check
 * them against the ADM rows loaded by the data script. All tests share the one in-memory database
 * that lives for the whole JVM, and no test removes the rows it inserts or edits, so later tests
 * in the run see them. For that reason, lookups after writes search by values only these tests
 * use, such as field 403 or box 431.
 */
package ec.gob.sri.anexo.ats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.ats.modelo.adm.AdmConcepFormulariosAnexos;
import ec.gob.sri.anexo.ats.modelo.adm.AdmFormulariosCamposConcep;
import ec.gob.sri.anexo.ats.modelo.adm.AdmPorcentFormulCampConcep;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmFormulariosCamposConcepDao;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmPorcentFormulCampConcepDao;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmVersionFormularios;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IConcepFormulariosAnexosDao;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;

/**
 * Form administration DAOs (unit admAts) through the container, on the ADM rows of the data script.
 */
public class AdmFormulariosDaoTest {

    private static final String FORMULARIO = "04";
    private static final String VERSION = "04201601";

    /**
     * JUnit builds a new instance for each test, so these lookups run before every test; the first
     * one starts the container and loads the scripts.
     */
    private final IAdmVersionFormularios versiones = ContenedorPrueba.bean("AdmVersionFormulariosDaoImpl");
    private final IAdmFormulariosCamposConcepDao campos = ContenedorPrueba.bean("AdmFormulariosCamposConcepDaoImpl");
    private final IAdmPorcentFormulCampConcepDao porcentajes = ContenedorPrueba.bean("AdmPorcentFormulCampConcepDaoImpl");
    private final IConcepFormulariosAnexosDao conceptos = ContenedorPrueba.bean("ConcepFormulariosAnexosDaoImpl");

    @Test
    public void versionesDeUnFormulario() {
        // An unknown form gives an empty list, not null.
        assertEquals(2, versiones.obtenerVersionesPorCodigo(FORMULARIO).size());
        assertTrue(versiones.obtenerVersionesPorCodigo("99").isEmpty());
    }

    @Test
    public void camposDeUnaVersion() {
        List<AdmFormulariosCamposConcep> lista = campos.buscarCamposConcepPorVersion(VERSION, FORMULARIO);
        assertEquals(2, lista.size());
        // The version code is bound as the generic form: swapped arguments find nothing.
        assertTrue(campos.buscarCamposConcepPorVersion(FORMULARIO, VERSION).isEmpty());
    }

    @Test
    public void insertaYEditaConceptoConPorcentaje() {
        // The next concept code is read before inserting, so the insert uses exactly that code.
        BigDecimal codigo = campos.sqlObtenerCodigoInsert(FORMULARIO, VERSION, "2");
        BigDecimal codigoPorcentaje = porcentajes.sqlObtenerCodigoInsert();
        // One call writes the concept and its percentage, which is why two rows are reported.
        int filas = campos.sqlInsertarConceptoFormularioAnexoYporcentaje(codigo.longValue(), "2", FORMULARIO, VERSION, "403",
                "421", "S", "BASE TARIFA 0 NUEVA", Boolean.TRUE, new BigDecimal("15.00"), fecha(2024, 4, 1), null, codigoPorcentaje);
        assertEquals(2, filas);
        // After the insert, the null-argument call hands out the inserted code plus one, which
        // shows the insert took the code handed out.
        assertEquals(codigo.add(BigDecimal.ONE), campos.sqlObtenerCodigoInsert(null, null, null));

        AdmConcepFormulariosAnexos guardado = conceptos.buscarConceptosFormularios("403", "421", "S", null, null, VERSION).get(0);
        assertEquals("BASE TARIFA 0 NUEVA", guardado.getNombreCampo());
        Collection<AdmPorcentFormulCampConcep> porcentajesCampo = porcentajes.obtenerPorcentajesCamposFormularios(FORMULARIO, VERSION, "403");
        assertEquals(new BigDecimal("15.00"), porcentajesCampo.iterator().next().getPorcentaje());

        // The edit passes null percentage data and reports one row, so only the concept row
        // changes; its box moves from 421 to 422, as the two lookups below confirm.
        filas = campos.sqlEditaConceptoFormularioAnexoYporcentaje(codigo.longValue(), "2", FORMULARIO, VERSION, "403", "422", "N",
                "BASE TARIFA 0 EDITADA", Boolean.FALSE, null, null, null, null);
        assertEquals(1, filas);
        assertTrue(conceptos.buscarConceptosFormularios(null, "421", null, null, null, null).isEmpty());
        AdmConcepFormulariosAnexos editado = conceptos.buscarConceptosFormularios(null, "422", null, null, null, null).get(0);
        assertEquals("N", editado.getMarcaPorcentajeLibre());
        assertEquals("BASE TARIFA 0 EDITADA", editado.getNombreCampo());
    }

    @Test
    public void insertaConceptoSinPorcentaje() {
        // The code comes from the null-argument call; the plain insert without a percentage
        // reports one row, and the concept is then found under that same code.
        long codigo = campos.sqlObtenerCodigoInsert(null, null, null).longValue();
        assertEquals(1, campos.sqlInsertarConceptoFormularioAnexo(codigo, "1", FORMULARIO, VERSION, "401", "431", "N", "OTRA BASE"));
        assertEquals(Long.valueOf(codigo), conceptos.buscarConceptosFormularios(null, "431", null, null, null, null).get(0)
                .getCodigoConcepFormulAnex());
    }

    @Test
    public void porcentajesDeUnCampo() {
        assertEquals(2, porcentajes.obtenerPorcentajesCamposFormularios(FORMULARIO, VERSION, "401").size());
        // The search from 2016-06-01 with no end date returns 14.00 first; filtering on form 04
        // keeps the same count, while form 103 finds nothing.
        List<AdmPorcentFormulCampConcep> desde2016 = porcentajes.buscarPorcentajes("401", fecha(2016, 6, 1), null, null);
        assertEquals(new BigDecimal("14.00"), desde2016.get(0).getPorcentaje());
        assertEquals(desde2016.size(), porcentajes.buscarPorcentajes("401", fecha(2016, 6, 1), null, FORMULARIO).size());
        assertTrue(porcentajes.buscarPorcentajes("401", fecha(2016, 6, 1), null, "103").isEmpty());

        // A percentage is inserted with no end date, then the same code is edited to 13.00 with an
        // end of 2018-01-01; the search on that range finds the edited value.
        BigDecimal codigo = porcentajes.sqlObtenerCodigoInsert();
        assertEquals(1, porcentajes.ingresarPorcentaje(codigo, "1", FORMULARIO, VERSION, "401", new BigDecimal("12.00"),
                fecha(2017, 6, 1), null));
        assertEquals(1, porcentajes.editarPorcentaje(codigo.longValue(), "1", FORMULARIO, VERSION, "401", new BigDecimal("13.00"),
                fecha(2017, 6, 1), fecha(2018, 1, 1)));
        List<AdmPorcentFormulCampConcep> editado = porcentajes.buscarPorcentajes("401", fecha(2017, 6, 1), fecha(2018, 1, 1), null);
        assertEquals(new BigDecimal("13.00"), editado.get(0).getPorcentaje());
        // Editing a code that does not exist changes zero rows rather than throwing.
        assertEquals(0, porcentajes.editarPorcentaje(999999L, "1", FORMULARIO, VERSION, "401", BigDecimal.ONE, null, null));
    }

    @Test
    public void conceptosFormulariosAnexos() {
        assertTrue(conceptos.buscarTodos().size() >= 2);
        List<AdmConcepFormulariosAnexos> campo401 = conceptos.buscarConceptosFormularios("401", null, null, null, null, VERSION);
        assertEquals("BASE IMPONIBLE GRAVADA", campo401.get(0).getNombreCampo());
        // Version start date filter: version 04201601 starts on 2016-01-01.
        assertTrue(conceptos.buscarConceptosFormularios("401", null, null, fecha(2016, 1, 1), null, null).size() >= 1);
        // One day after the start date finds nothing, so the date filter must equal the version
        // start, not merely fall after it.
        assertTrue(conceptos.buscarConceptosFormularios("401", null, null, fecha(2016, 1, 2), null, null).isEmpty());
    }

    /**
     * Returns local midnight of the given day in the JVM's default time zone.
     */
    private static java.util.Date fecha(int anio, int mes, int dia) {
        return new LocalDate(anio, mes, dia).toDate();
    }
}
