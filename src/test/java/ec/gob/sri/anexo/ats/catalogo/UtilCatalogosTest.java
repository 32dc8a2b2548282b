/*
 * JUnit tests of UtilCatalogos, built once per class after the container has loaded the scripts,
 * and filled from a direct connection with the server source. Each test then checks lookups
 * against known rows of the data script: VAT rate by period, transaction and voucher tables,
 * withholding concepts by period and microenterprise flag, banana and dividend tables, tax havens
 * by date, catalog details, voucher support, locations and customs regimes. The last test swaps
 * the regime data on the shared loader and reloads it afterwards, so the other tests keep seeing
 * the script's regimes.
 */
package ec.gob.sri.anexo.ats.catalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.ats.ContenedorPrueba;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRegimenesImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lookups of the ATS catalogs loaded from RigDS (rows of rigds-datos.sql). */
public class UtilCatalogosTest {

    private static UtilCatalogos catalogos;

    @BeforeClass
    public static void inicializar() throws Exception {
        // Called first so that the scripts are in H2 before the catalogs read from the connection.
        ContenedorPrueba.contexto();
        catalogos = UtilCatalogos.crearInstancia();
        catalogos.inicializarCatalogos(ContenedorPrueba.conexion(), FuenteEnum.SERVIDOR);
    }

    @Test
    public void porcentajeIvaDelPeriodo() {
        // The rate changes from 0.12 to 0.14 at 2016-06 and back at 2017-06; compareTo ignores
        // scale, so 0.12 and 0.120 count as equal, which equals would not; a period with no rate
        // gives null.
        assertEquals(0, new BigDecimal("0.12").compareTo(catalogos.obtenerPorcentajeIVA(2016, 5)));
        assertEquals(0, new BigDecimal("0.14").compareTo(catalogos.obtenerPorcentajeIVA(2016, 6)));
        assertEquals(0, new BigDecimal("0.14").compareTo(catalogos.obtenerPorcentajeIVA(2017, 5)));
        assertEquals(0, new BigDecimal("0.12").compareTo(catalogos.obtenerPorcentajeIVA(2017, 6)));
        assertNull(catalogos.obtenerPorcentajeIVA(1999, 12));
    }

    @Test
    public void secuencialesYComprobantesPorTransaccion() {
        assertEquals("R", catalogos.obtenerInfoTransaccion("01", "1").getCodigoIdentificacion());
        assertEquals("C", catalogos.obtenerInfoTransaccion("13", "6").getCodigoIdentificacion());
        assertNull(catalogos.obtenerInfoTransaccion(null, "6"));
        // Existence is checked per code pair, so transaction 07 can exist with 2 and not with 1.
        assertTrue(catalogos.existeSecuencialTransaccion("07", "2"));
        assertFalse(catalogos.existeSecuencialTransaccion("07", "1"));

        assertEquals("FACTURA", catalogos.obtenerTipoComprobante("01", "01", "1").getDescripcionComprobante());
        assertTrue(catalogos.existeComprobanteCompra("03", "02"));
        assertFalse(catalogos.existeComprobanteCompra("01", "02"));
        assertTrue(catalogos.existeComprobanteExportacion("01"));
        assertFalse(catalogos.existeComprobanteExportacion("18"));
        List<String> recap = new ArrayList<String>();
        // The vouchers of transaction 5 are compared as a list, so their order, 01 then 04, is
        // part of the check.
        for (ItemSecuencialComprobanteValidacion item : catalogos.getAdmSecuencialesComprobantes().getListaComprobantesPorTransaccion("5")) {
            recap.add(item.getCodigoTipoComprobante());
        }
        assertEquals(List.of("01", "04"), recap);

        assertTrue(catalogos.existeSecuencialComprobante("01"));
        assertTrue(catalogos.obtenerComprobante("41") != null);
        assertFalse(catalogos.existeSecuencialComprobante("11"));
    }

    @Test
    public void conceptosDeRetencionDelPeriodo() throws GetObjetoException {
        assertEquals("HONORARIOS PROFESIONALES Y DIETAS", catalogos.obtenerRetencion("303", "06", "2016", null).getNombreCampo());
        String general = "TRANSFERENCIA DE BIENES MUEBLES DE NATURALEZA CORPORAL";
        // For concept 312 in 06/2020 the flag SI selects the microenterprise variant, yet in
        // 01/2022 SI gives the general name, so the variant depends on the period.
        assertEquals(general, catalogos.obtenerRetencion("312", "06", "2020", "NO").getNombreCampo());
        assertEquals(general + " - MICROEMPRESAS", catalogos.obtenerRetencion("312", "06", "2020", "SI").getNombreCampo());
        assertEquals(general, catalogos.obtenerRetencion("312", "01", "2022", "SI").getNombreCampo());
        // The same lookup through the loader takes month, year and flag in an Object array;
        // 12/2019 with SI gives the general name.
        assertEquals(general, catalogos.getAdministradorCargaConceptosRetencion()
                .getObjetoConDatos("312", new Object[] {"12", "2019", "SI"}).getNombreCampo());
        // A concept outside its validity throws GetObjetoException instead of returning null.
        try {
            catalogos.obtenerRetencion("323C", "12", "2012", null);
            fail("concepto fuera de vigencia");
        } catch (GetObjetoException e) {
            // esperado
        }
    }

    @Test
    public void bananoDividendosYParaisosFiscales() throws GetObjetoException {
        // For 2016 and code 3440, 5000 boxes fall in the band starting at 1001, and 5001 boxes
        // matches three entries.
        assertEquals(1001, catalogos.obtenerParametrosBananoPorCodigoRetencion(2016L, "3440", 5000).getCajasDesde());
        assertEquals(3, catalogos.getListaObjetoConDatos(2016L, "3440", 5001).size());
        try {
            catalogos.obtenerParametrosBananoPorCodigoRetencion(2015L, "3440", 10);
            fail("anio sin tarifa");
        } catch (GetObjetoException e) {
            // esperado
        }

        // GregorianCalendar months are 0-based, so this is 2016-01-15.
        GregorianCalendar fecha = new GregorianCalendar(2016, 0, 15);
        // A base of 150000 falls in the band whose basic fraction is 100000.01; a date in 2014
        // finds no table and gives null rather than throwing.
        assertEquals(0, new BigDecimal("100000.01").compareTo(
                catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("150000"), fecha).getFraccionBasica()));
        assertNull(catalogos.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("150000"), new GregorianCalendar(2014, 11, 31)));

        // Haven 109 is valid on 2017-12-31 but not on 2018-01-01, when a single haven remains.
        assertTrue(catalogos.existeParaisoFiscalPorCodigo(new LocalDate(2017, 12, 31), 109L));
        assertFalse(catalogos.obtenerParaisoFiscalPorCodigo(new LocalDate(2018, 1, 1), 109L).isPresent());
        assertEquals(1, catalogos.obtenerParaisosFiscalesPorFechaDeDeclaracion(new LocalDate(2018, 1, 1)).size());
    }

    @Test
    public void detallesDeCatalogoYExistencias() {
        assertEquals("FIDEICOMISOS DE GARANTIA", catalogos.obtenerNombreDetalleCatalogo(UtilCatalogos.CAT_TIPOS_FIDEICOMISOS, "2"));
        // An unknown detail gives an empty name, while obtenerDetalleCatalogo gives null for an
        // unknown code.
        assertEquals("", catalogos.obtenerNombreDetalleCatalogo(UtilCatalogos.CAT_TIPOS_FIDEICOMISOS, "99"));
        assertNull(catalogos.obtenerDetalleCatalogo(UtilCatalogos.CAT_FORMAS_PAGO, "99"));
        assertEquals(3, catalogos.obtenerFideicomisos().size());
        assertTrue(catalogos.existeTipoPago("02") && catalogos.existeFideicomiso("10") && catalogos.existeTipoExportacion("03")
                && catalogos.existeTipoProveedor("01") && catalogos.existeDistritoAduanero("028")
                && catalogos.existeTipoIngresoDelExterior("01") && catalogos.existeTipoEstablecimiento("02"));
        assertFalse(catalogos.existeTipoPago("03"));
        assertTrue(catalogos.existeFormaPago("20"));
        // Payment form 20 exists when no date is given, but only counts from 2016-06-01 when one
        // is.
        assertFalse(catalogos.existeFormaPago("20", Date.valueOf("2016-05-31")));
        assertTrue(catalogos.existeFormaPago("20", Date.valueOf("2016-06-01")));
        assertFalse(catalogos.existeTipoCompensacion("02", Date.valueOf("2017-05-31")));
        assertTrue(catalogos.existeTipoEmisionComprobante("E", Date.valueOf("2014-01-01")));
        // The compensation rate, an Optional, is 0.02 up to 2017-05-31, 0.01 from 2017-06-01, and
        // empty on 2016-05-31.
        assertEquals(0, new BigDecimal("0.02").compareTo(catalogos.obtenerIvaCompensacion(Date.valueOf("2017-05-31")).get()));
        assertEquals(0, new BigDecimal("0.01").compareTo(catalogos.obtenerIvaCompensacion(Date.valueOf("2017-06-01")).get()));
        assertFalse(catalogos.obtenerIvaCompensacion(Date.valueOf("2016-05-31")).isPresent());
    }

    @Test
    public void sustentoDeComprobantes() throws GetObjetoException {
        // Support is checked per voucher within the same other codes, so 01 passes and 04 fails.
        assertTrue(catalogos.existeSustentoComprobante("06", "01", "1", "01"));
        assertFalse(catalogos.existeSustentoComprobante("06", "04", "1", "01"));
        assertTrue(catalogos.obtenerSustentoComprobante("02", "03", "1", "02") != null);
        // The date-ranged lookup for voucher 41 succeeds for 2015/12 and throws for 2016/01.
        assertTrue(catalogos.obtenerSustentoComprobanteEnRangoFecha("02", "41", "1", "01", "2015", "12") != null);
        try {
            catalogos.obtenerSustentoComprobanteEnRangoFecha("02", "41", "1", "01", "2016", "01");
            fail("sustento fuera de vigencia");
        } catch (GetObjetoException e) {
            // esperado
        }
    }

    @Test
    public void paisesYUbicaciones() {
        // The keys come back sorted by code, which this list comparison depends on.
        assertEquals(List.of("109", "110", "213", "593"), new ArrayList<String>(catalogos.obtenerPaises().keySet()));
        assertTrue(catalogos.existePais("593"));
        assertFalse(catalogos.existePais("999"));
        // These maps are compared through toString, so both key order and formatting matter;
        // canton 0901 gives an empty map, not null.
        assertEquals("{09=GUAYAS, 17=PICHINCHA}", catalogos.obtenerProvincias().toString());
        assertEquals("{1701=QUITO, 1703=PEDRO MONCAYO}", catalogos.obtenerCantonesPorProvincia("17").toString());
        assertEquals("{170150=QUITO, 170152=CALDERON}", catalogos.obtenerParroquiasPorCanton("1701").toString());
        assertTrue(catalogos.obtenerParroquiasPorCanton("0901").isEmpty());
    }

    @Test
    public void regimenesAduanerosYRespaldoDelEnum() throws Exception {
        // The answer depends on the flag: 15 exists only for false, and 72 exists for neither
        // while the view has rows.
        assertTrue(catalogos.existeRegimenAdu("40", true));
        assertTrue(catalogos.existeRegimenAdu("15", false));
        assertFalse(catalogos.existeRegimenAdu("15", true));
        assertFalse(catalogos.existeRegimenAdu("72", true));
        assertEquals("40", catalogos.obtenerRegimenAduanero("40").getCodigoRegimenSice());

        // This is the loader the catalogs answer from, since reinitializing it below changes what
        // catalogos returns.
        AdministradorCargaRegimenesImpl regimenes = AdministradorCargaRegimenesImpl.getInstancia(FuenteEnum.SERVIDOR);
        try (Connection conexion = ContenedorPrueba.conexion()) {
            // With auto-commit off, the delete stays in this transaction: inicializar reads the
            // empty view, and rollback restores the rows for the other tests.
            conexion.setAutoCommit(false);
            conexion.createStatement().executeUpdate("DELETE FROM CAE_VIW_REGIMENES");
            regimenes.inicializar(conexion);
            conexion.rollback();
        }
        try {
            // With the view empty the loaded regimes differ: 72 now exists for true and 10 for
            // false.
            assertTrue(catalogos.existeRegimenAdu("72", true));
            assertFalse(catalogos.existeRegimenAdu("72", false));
            assertTrue(catalogos.existeRegimenAdu("10", false));
        } finally {
            // The finally block reloads from the restored view, so later tests see the script's
            // regimes again even if an assertion fails.
            try (Connection conexion = ContenedorPrueba.conexion()) {
                regimenes.inicializar(conexion);
            }
        }
    }
}
