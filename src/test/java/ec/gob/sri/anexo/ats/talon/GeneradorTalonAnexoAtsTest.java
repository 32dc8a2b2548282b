/*
 * Builds the ATS summary receipt from an annex XML with GeneradorTalonAnexoAts and checks the HTML
 * text it returns. generar closes each input stream, sets the optional templates and passes a
 * fresh container connection with a source name. enOrden then looks for expected fragments in
 * sequence instead of comparing whole pages. Credit notes carry a negative sign in the totals of
 * purchases, sales, exports and IVA retentions. The container is started once per class, before
 * the first test.
 */
package ec.gob.sri.anexo.ats.talon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.ats.ContenedorPrueba;
import ec.gob.sri.anexo.ats.persistencia.excepciones.GeneracionTalonATSRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.talon.GeneradorTalonAnexoAts;
import ec.gob.sri.anexo.ats.persistencia.talon.ParserXMLTalonATS;
import ec.gob.sri.anexo.persistencia.properties.PropertiesUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Talon resumen de un anexo ATS, con los catalogos de RigDS. Los totales esperados se sacaron a mano
 * del XML de muestra (src/test/resources/anexo-ats-muestra.xml).
 */
public class GeneradorTalonAnexoAtsTest {

    /**
     * The <iva> element is left open here. Each test appends year, month, operative code and any
     * sections, then closes it.
     */
    private static final String CABECERA = "<iva><TipoIDInformante>R</TipoIDInformante><IdInformante>1790011674001</IdInformante>"
            + "<razonSocial>X</razonSocial>";

    @BeforeClass
    public static void cargarCatalogos() {
        ContenedorPrueba.contexto();
    }

    @Test
    public void talonDimmYServidorDeLaMuestra() throws Exception {
        // Each call gets a fresh stream from muestra, because generar closes the stream it is
        // given.
        String servidor = generar(muestra(), "SERVIDOR", null);
        String dimm = generar(muestra(), "DIMM", null);

        // Cuerpo en el orden del talon; cada fila con sus montos y cada pie con sus totales.
        enOrden(servidor,
                // compras: 01 y 41 suman, la nota de credito 04 resta
                td("01", "FACTURA", "1", "100.00", "200.00", "10.00", "28.00"),
                td("04", "NOTA DE CREDITO", "1", "0.00", "50.00", "0.00", "7.00"),
                td("41", "COMPROBANTE DE VENTA EMITIDO POR REEMBOLSO", "1", "50.00", "100.00", "0.00", "14.00"),
                td("150.00", "250.00", "10.00", "35.00") + "</tr></table>",
                // ventas: la electronica (E) no cuenta; 41 se omite desde marzo de 2015 y va al pie
                td("04", "NOTA DE CREDITO", "1", "0.00", "40.00", "0.00", "5.60"),
                td("18", "DOCUMENTOS AUTORIZADOS UTILIZADOS EN VENTAS EXCEPTO N/C N/D", "1", "80.00", "400.00", "0.00", "56.00"),
                td("80.00", "360.00", "0.00", "50.40") + "</tr><tr>"
                        + td("41", "COMPROBANTE DE VENTA EMITIDO POR REEMBOLSO", "1", "0.00", "30.00", "0.00", "4.20"),
                td("01", "FACTURA", "2", "1500.00"), "TOTAL</td>" + td("1500.00"),
                "ANULADOS</th>" + td("8"),
                td("303", "HONORARIOS PROFESIONALES Y DIETAS", "1", "50.00", "5.00"),
                td("312", "TRANSFERENCIA DE BIENES MUEBLES DE NATURALEZA CORPORAL", "2", "250.00", "2.50"),
                "TOTAL</td>" + td("300.00", "7.50"),
                "RETENCION EN LA FUENTE DE IVA", td("COMPRA", "Retencion IVA 30%", "8.40"),
                td("COMPRA", "Retencion IVA 70%", "9.80"), td("COMPRA", "Retencion IVA NC", "2.10"), "TOTAL</td>" + td("16.10"),
                td("VENTA", "Valor de IVA que le han retenido", "16.80"), td("VENTA", "Valor de Renta que le han retenido", "4.00"),
                "TOTAL</td>" + td("20.80"),
                td("01", "FACTURA", "2", "750.00", "105.00"), td("04", "NOTA DE CREDITO", "1", "50.00", "7.00"),
                "TOTAL</td>" + td("700.00", "98.00"),
                td("TC", "Valor de IVA que retuvo", "6.00"), td("TC", "Valor de Renta que retuvo", "5.00"), "TOTAL</td>" + td("11.00"),
                "<td>323B2</td>", td("2", "150.00", "3.00"), td("323C", "RENDIMIENTOS FINANCIEROS: OBLIGACIONES", "2", "300.00", "6.00"),
                "TOTAL</td>" + td("4", "450.00", "9.00"),
                td("Ahorros Personas Naturales", "1200.00", "12.00"), td("Cuentas Exentas", "500.00", "5.00"),
                "TOTAL</td>" + td("1700.00", "17.00"),
                td("1", "FIDEICOMISOS DE INVERSION", "2", "1000.00", "190.00"),
                td("10", "FIDEICOMISOS INMOBILIARIOS", "1", "500.00", "50.00"), "TOTAL</td>" + td("3", "1500.00", "240.00"),
                "Firma del contador");
        // The purchase footer matched above is derived as 100.00+0.00+50.00 = 150.00,
        // 200.00-50.00+100.00 = 250.00 and 28.00-7.00+14.00 = 35.00. Similarly, sales give
        // 400.00-40.00 = 360.00, and IVA retentions give 8.40+9.80-2.10 = 16.10.
        assertTrue(servidor.startsWith("<table><tr><th colspan=\"7\">COMPRAS</th>"));
        // A fideicomiso type with no rows in the sample must not get a line of its own.
        assertTrue(!servidor.contains("FIDEICOMISOS DE GARANTIA"));

        // DIMM: inicio, cabecera con informante, periodo y razon social, el mismo cuerpo y el fin
        assertTrue(dimm.startsWith("<html>") && dimm.endsWith(servidor + "</body></html>"));
        // The DIMM header adds the stylesheet, the logo, the informant RUC, the business name, the
        // year and the month-year period before the shared body.
        enOrden(dimm, "recursos/talonAts.css", "recursos/sriTalonLogo.jpg", td("1790011674001"), td("COMERCIAL ANDINA S.A."),
                td("2016"), td("06-2016"));
    }

    @Test
    public void talonSinSeccionesLlevaElMensajePorOmision() throws Exception {
        Properties plantillas = PropertiesUtil.obtenerPropiedades("IVA_talonResumen.properties");
        // With the PRUEBAS source and no sections, the output must be exactly the default message
        // followed by the signature table.
        String talon = generar(xml(CABECERA + "<Anio>2016</Anio><Mes>06</Mes><codigoOperativo>IVA</codigoOperativo></iva>"),
                "PRUEBAS", plantillas);
        assertEquals(plantillas.getProperty("iva.defaultMsj") + plantillas.getProperty("iva.tablaFirmas"), talon);
    }

    @Test
    public void ventasAntesDeMarzo2015NoOmitenReembolsos() throws Exception {
        String talon = generar(xml(CABECERA + "<Anio>2015</Anio><Mes>02</Mes><codigoOperativo>IVA</codigoOperativo><ventas>"
                + "<detalleVentas><tipoComprobante>41</tipoComprobante><tipoEmision>F</tipoEmision><baseImpGrav>30.00</baseImpGrav>"
                + "<montoIva>3.60</montoIva></detalleVentas></ventas></iva>"), "SERVIDOR", null);
        // Before March 2015, code 41 stays inside the sales table, so its 30.00 and 3.60 appear in
        // both the row and the footer.
        enOrden(talon, td("41", "COMPROBANTE DE VENTA EMITIDO POR REEMBOLSO", "1", "0.00", "30.00", "0.00", "3.60"),
                td("0.00", "30.00", "0.00", "3.60") + "</tr></table>");
    }

    @Test
    public void exportacionesRestanLasNotasDeCredito() throws Exception {
        String talon = generar(xml(CABECERA + "<Anio>2016</Anio><Mes>06</Mes><codigoOperativo>IVA</codigoOperativo><exportaciones>"
                + "<detalleExportaciones><tipoComprobante>01</tipoComprobante><valorFOBComprobante>1000.00</valorFOBComprobante>"
                + "</detalleExportaciones><detalleExportaciones><tipoComprobante>04</tipoComprobante>"
                + "<valorFOBComprobante>200.00</valorFOBComprobante></detalleExportaciones></exportaciones></iva>"), "SERVIDOR", null);
        // An export credit note subtracts its FOB value: 1000.00-200.00 = 800.00.
        enOrden(talon, td("01", "FACTURA", "1", "1000.00"), td("04", "NOTA DE CREDITO", "1", "200.00"), "TOTAL</td>" + td("800.00"));
    }

    @Test
    public void errores() throws Exception {
        try {
            // An unknown source name fails before any XML is read.
            generar(muestra(), "CONSOLA", null);
            fail("fuente desconocida");
        } catch (IllegalArgumentException e) {
            // FuenteEnum.valueOf
        }
        try {
            // A header without Anio lets the NumberFormatException escape as it is.
            generar(xml(CABECERA + "<Mes>06</Mes><codigoOperativo>IVA</codigoOperativo></iva>"), "SERVIDOR", null);
            fail("cabecera sin Anio");
        } catch (NumberFormatException e) {
            // Integer.parseInt(null), sin envolver
        }
        try {
            // PRUEBAS needs templates. A null set must fail with a message naming the properties
            // file.
            generar(muestra(), "PRUEBAS", null);
            fail("PRUEBAS sin plantillas");
        } catch (GeneracionTalonATSRuntimeException e) {
            assertTrue(e.getMessage().contains("archivo de propiedades"));
        }
    }

    @Test
    public void elParserDeUnArchivoLoCierraAlTerminar() {
        // The count of open descriptors is read from /proc, so this test needs Linux. Elsewhere
        // list() returns null and the test fails with NullPointerException.
        File descriptores = new File("/proc/self/fd");
        int abiertos = descriptores.list().length;
        for (int i = 0; i < 100; i++) {
            new ParserXMLTalonATS(new File("src/test/resources/anexo-ats-muestra.xml")).terminarGeneracion();
        }
        // The slack of 50 allows for unrelated descriptors, while leaking one file per parser, 100
        // in all, would exceed it.
        assertTrue(descriptores.list().length < abiertos + 50);
    }

    private static String generar(InputStream anexo, String fuente, Properties plantillas) throws Exception {
        // The stream is closed here whether generar succeeds or throws, so the error tests leave
        // nothing open.
        try (InputStream entrada = anexo) {
            GeneradorTalonAnexoAts generador = new GeneradorTalonAnexoAts(entrada);
            generador.setPlantillasTalonIva(plantillas);
            // generar cierra la conexion al cargar los catalogos
            return generador.generar(ContenedorPrueba.conexion(), fuente);
        }
    }

    private static InputStream muestra() {
        // The sample is read from the classpath root, the same file PersistenciaIVATest reads by
        // path.
        return GeneradorTalonAnexoAtsTest.class.getResourceAsStream("/anexo-ats-muestra.xml");
    }

    private static InputStream xml(String texto) {
        // UTF-8 bytes match the charset used for the inline XML built from CABECERA.
        return new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8));
    }

    private static String td(String... celdas) {
        // Cells are joined with no separators, matching the compact HTML the generator emits.
        StringBuilder sb = new StringBuilder();
        for (String celda : celdas) {
            sb.append("<td>").append(celda).append("</td>");
        }
        return sb.toString();
    }

    /** Cada parte aparece en el texto despues de la anterior. */
    private static void enOrden(String texto, String... partes) {
        int desde = 0;
        for (String parte : partes) {
            // The search starts past the end of the previous match, so parts can't overlap. For
            // "<td>1</td><td>2</td>" with parts td("1") and td("2"), the first is found at 0,
            // desde becomes 10, and the second is found at 10.
            int pos = texto.indexOf(parte, desde);
            assertTrue("falta, o fuera de orden: " + parte, pos >= 0);
            desde = pos + parte.length();
        }
    }
}
