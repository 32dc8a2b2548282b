/*
 * Builds a zipped IVA annex with 5001 compras, 3 ventas and 2 anulados, stores it with
 * Inicio.guardarAnexo, runs persistir on the "PersistenciaIVAImpl" bean, and reads back row counts
 * and header columns with estado. The padding passed to anexo decides whether the XML reaches
 * AsistenteCarga.TAMANIO_GIGANTE. With padding, each run is expected to add at most one block of
 * 5000 records and to write the per-module totals and persisted counts on the header. With none,
 * one run loads everything and leaves those two header columns null.
 */
package ec.gob.sri.anexo.ats.persistencia;

import static org.junit.Assert.assertEquals;

import ec.gob.sri.anexo.ats.ContenedorPrueba;
import ec.gob.sri.anexo.ats.Inicio;
import ec.gob.sri.anexo.ats.persistencia.carga.impl.AsistenteCarga;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * A giant annex (XML of TAMANIO_GIGANTE bytes or more) loads one block of up to 5000 records per
 * run of PersistenciaIVAImpl/local, and records its progress on the header; a smaller one loads all
 * its blocks of 5000 in one run.
 */
public class AnexoGiganteTest {

    /**
     * 5001 compras need two blocks of 5000 (one full, one with a single record), so the giant path
     * takes two runs for compras alone.
     */
    private static final int COMPRAS = 5001, VENTAS = 3, ANULADOS = 2;

    /**
     * Expected per-module totals in the order CO, VN, VE, EX, RE, FI, AN, RN; only CO, VN and AN
     * match the constants above, and the other modules have no records in the XML.
     */
    private static final String TOTALES = "5001-CO;3-VN;0-VE;0-EX;0-RE;0-FI;2-AN;0-RN";

    private final IPersistenciaAnexo persistencia = ContenedorPrueba.bean("PersistenciaIVAImpl");

    @Test
    public void cargaUnBloquePorEjecucionHastaCompletarse() throws Exception {
        // The padding per record is TAMANIO_GIGANTE over the 5006 records, plus one, so the spaces
        // alone add more than TAMANIO_GIGANTE characters. Spaces take one UTF-8 byte each, so the
        // XML passes the threshold whatever its value.
        long anexo = Inicio.guardarAnexo(anexo((int) (AsistenteCarga.TAMANIO_GIGANTE / (COMPRAS + VENTAS + ANULADOS)) + 1));
        // Per run: compras, ventas and anulados stored, then the persisted counts and the regime on the header
        List<List<String>> esperado = Arrays.asList(
                Arrays.asList("5000", "0", "0", TOTALES, "5000-CO;0-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN", "SI"),
                Arrays.asList("5001", "0", "0", TOTALES, "5001-CO;0-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN", "SI"),
                Arrays.asList("5001", "3", "0", TOTALES, "5001-CO;3-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN", "SI"),
                Arrays.asList("5001", "3", "2", TOTALES, TOTALES, "SI"),
                Arrays.asList("5001", "3", "2", TOTALES, TOTALES, "SI"));
        // Expected trace: run 1 stores 5000 compras, run 2 the last compra, run 3 the 3 ventas,
        // run 4 the 2 anulados (persisted now equals the totals), and run 5 changes nothing once
        // the annex is complete.
        for (int ejecucion = 0; ejecucion < esperado.size(); ejecucion++) {
            // Every run gets the same arguments, so progress from one run to the next can only
            // come from what earlier runs stored.
            persistencia.persistir(anexo, 0L, "IVA");
            assertEquals("ejecucion " + (ejecucion + 1), esperado.get(ejecucion), estado(anexo));
        }
    }

    @Test
    public void unAnexoNoGiganteSeCargaEnBloquesEnUnaSolaEjecucion() throws Exception {
        // With no padding the XML stays below TAMANIO_GIGANTE.
        long anexo = Inicio.guardarAnexo(anexo(0));
        persistencia.persistir(anexo, 0L, "IVA");
        // The two header count columns stay null here; only the giant path in the test above fills
        // them.
        assertEquals(Arrays.asList("5001", "3", "2", null, null, "SI"), estado(anexo));
    }

    // A zipped annex with these records, made large with the given whitespace after each of them
    private static byte[] anexo(int espacios) throws Exception {
        // This run of spaces is written after every record; with a count of 0 it is empty and adds
        // nothing.
        char[] relleno = new char[espacios];
        Arrays.fill(relleno, ' ');
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream salida = new ZipOutputStream(zip);
        salida.putNextEntry(new ZipEntry("anexo-gigante.xml"));
        // Closing the writer also closes the ZipOutputStream, which finishes the archive.
        // zip.toByteArray is therefore read only after this block; reading it inside the block
        // would return a truncated zip.
        try (Writer xml = new OutputStreamWriter(salida, StandardCharsets.UTF_8)) {
            xml.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><iva><TipoIDInformante>R</TipoIDInformante>"
                    + "<IdInformante>1790011674001</IdInformante><razonSocial>COMERCIAL ANDINA S.A.</razonSocial>"
                    + "<Anio>2016</Anio><Mes>06</Mes><regimenMicroempresa>SI</regimenMicroempresa>"
                    + "<numEstabRuc>001</numEstabRuc><totalVentas>0.00</totalVentas>"
                    + "<codigoOperativo>IVA</codigoOperativo><compras>");
            // The secuencial i keeps the 5001 compras distinct from one another.
            for (int i = 1; i <= COMPRAS; i++) {
                xml.write("<detalleCompras><codSustento>01</codSustento><tpIdProv>01</tpIdProv><idProv>1790016919001</idProv>"
                        + "<tipoComprobante>01</tipoComprobante><parteRel>NO</parteRel><fechaRegistro>10/06/2016</fechaRegistro>"
                        + "<establecimiento>001</establecimiento><puntoEmision>002</puntoEmision><secuencial>" + i
                        + "</secuencial><fechaEmision>10/06/2016</fechaEmision><autorizacion>1111111111</autorizacion>"
                        + "<baseImponible>1.00</baseImponible></detalleCompras>");
                xml.write(relleno);
            }
            xml.write("</compras><ventas>");
            for (int i = 1; i <= VENTAS; i++) {
                xml.write("<detalleVentas><tpIdCliente>04</tpIdCliente><idCliente>179001234500" + i + "</idCliente>"
                        + "<tipoComprobante>18</tipoComprobante><tipoEmision>F</tipoEmision><numeroComprobantes>1"
                        + "</numeroComprobantes><baseImponible>1.00</baseImponible></detalleVentas>");
                xml.write(relleno);
            }
            xml.write("</ventas><anulados>");
            for (int i = 1; i <= ANULADOS; i++) {
                xml.write("<detalleAnulados><tipoComprobante>01</tipoComprobante><establecimiento>001</establecimiento>"
                        + "<puntoEmision>001</puntoEmision><secuencialInicio>" + i + "</secuencialInicio><secuencialFin>" + i
                        + "</secuencialFin><autorizacion>9999999999</autorizacion></detalleAnulados>");
                xml.write(relleno);
            }
            xml.write("</anulados></iva>");
        }
        return zip.toByteArray();
    }

    /**
     * Returns six strings: the compras, ventas and anulados counts whose HISTORIAL_REGISTRO_ANEXO
     * equals the annex, then the header's REGISTROS_POR_MODULO, REGISTROS_PERSISTIDOS and
     * MICRO_EMPRESA. The result of rs.next is not checked, so a missing header row makes getString
     * throw.
     */
    private static List<String> estado(long anexo) throws Exception {
        String sql = "SELECT (SELECT COUNT(*) FROM IVA_COMPRAS WHERE HISTORIAL_REGISTRO_ANEXO = ?1),"
                + " (SELECT COUNT(*) FROM IVA_VENTAS WHERE HISTORIAL_REGISTRO_ANEXO = ?1),"
                + " (SELECT COUNT(*) FROM IVA_COMPROBANTES_ANULADOS WHERE HISTORIAL_REGISTRO_ANEXO = ?1),"
                + " REGISTROS_POR_MODULO, REGISTROS_PERSISTIDOS, MICRO_EMPRESA FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?1";
        try (Connection con = ContenedorPrueba.conexion(); PreparedStatement ps = con.prepareStatement(sql)) {
            // All four ?1 placeholders take this single value, which is bound as a string.
            ps.setString(1, String.valueOf(anexo));
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return Arrays.asList(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6));
            }
        }
    }
}
