/*
 * Stores the sample annex XML through Inicio.guardarAnexo, runs the IVA persistence bean on it and
 * reads the results back with plain JDBC. Row counts per table are compared as maps built by
 * filas. Single records are compared as flat string lists from fila, with every column of every
 * row in query order. The tests cover a first load with a presentation date, a rerun that must add
 * nothing, a reload that only records itself, an unknown annex id, and a failing load that must
 * also drop its header. Each test stores its own annex, so the id in every WHERE clause keeps
 * their rows apart.
 */
package ec.gob.sri.anexo.ats.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.ats.ContenedorPrueba;
import ec.gob.sri.anexo.ats.Inicio;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The load of an annex through PersistenciaIVAImpl/local, on the sample annex stored zipped in
 * RIG_REGISTRO_ANEXO as reception stores it.
 */
public class PersistenciaIVATest {

    /**
     * The path is relative to the working directory, so the tests must run from the project root,
     * where guardarAnexo and the failing-load test read it.
     */
    private static final Path MUESTRA = Paths.get("src/test/resources/anexo-ats-muestra.xml");

    /**
     * JUnit 4 builds a new instance for each test method, so this field is looked up in the
     * container once per test.
     */
    private final IPersistenciaAnexo persistencia = ContenedorPrueba.bean("PersistenciaIVAImpl");

    @Test
    public void cargaCadaSeccionUnaVezYDaElTalon() throws Exception {
        long anexo = Inicio.guardarAnexo(MUESTRA);
        persistencia.persistir(anexo, 0L, "IVA*2016-07-10T10:00:00.000 UTC");

        // Header; compras 3 (1 credit note), pagos 3+2+3+3+1, AIR 3+1+4, compensaciones 2+1, montos 3 exempt + 4 AIR
        Map<String, Integer> esperadas = filas(1, 3, 2, 12, 8, 2, 4, 3, 2, 2, 3, 2, 3, 2, 2, 3, 7);
        // The 17 counts are positional and follow Inicio.TABLAS. Map equality ignores order, so
        // only the table-to-count pairs matter.
        assertEquals(esperadas, Inicio.filasPorTabla(anexo));
        // Non-giant annex: the count strings are stored empty, which Oracle (and H2 in its mode) keeps as NULL
        assertEquals(Arrays.asList("1790011674001", "2016", "6", "2", "480.00", null, null), fila("SELECT ID_INFORMANTE,"
                + " ANIO, MES, NUM_ESTABLECIMIENTOS_RUC, TOTAL_VENTAS_ESTABLEC, REGISTROS_POR_MODULO, REGISTROS_PERSISTIDOS"
                + " FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?", anexo));

        // First compra of the XML, field by field; its payment forms 01 and 20 are stored as the reader splits them
        assertEquals(Arrays.asList("1790011674001", "201606", "01", "1790016919001", "1", "2016-06-10 00:00:00",
                "001002", "123", "1111111111", "01", "10.00", "100.00", "200.00", "28.00", "8.40", "001", "001", "45",
                "2222222222", "NO", "01,20"), fila("SELECT RUC_CONTRIB_INFORMAN, CODIGO_PERIODO_INFOR, CODIGO_SECUENC_TRANS,"
                + " NUMERO_DOCUMENTO, CODIGO_TIPO_COMPROBA, FECHA_EMISION_COMPRO, NUMERO_SERIE_COMPROB, NUMERO_SECUENC_COMPR,"
                + " NUMERO_AUTOR_COMPRO, IDENTI_CREDITO_TRIBU, BASE_NO_GRAVA_IVA, BASE_IMPONIBLE_TARI0, BASE_IMPONIBLE_GRABA,"
                + " MONTO_IVA, MONTO_RETENCION_IVA1, ESTABLEC_RETENCION, PUNTO_EMI_RETENCION, SECUENCIAL_RETENCION,"
                + " AUTORIZACION_RETENCION, PARTE_RELACIONADA, FORMAS_PAGO FROM IVA_COMPRAS"
                + " WHERE HISTORIAL_REGISTRO_ANEXO = ? AND NUMERO_SECUENC_COMPR = '123'", anexo));
        // Its two AIR retentions, against the provider, with the identification of its transaction
        assertEquals(Arrays.asList("303", "50.00", "5.00", "10", "1790016919001", "R", "1", "312", "150.00", "1.50", "1",
                "1790016919001", "R", "1"), fila("SELECT r.CODIGO_TIPO_RETENCION, r.BASE_IMPONIBLE, r.VALOR_RETENIDO,"
                + " r.PORCENTAJE, r.RUC_CED_PAS_RETENIDO, r.CODIGO_TIPO_IDENTIFICACION, r.ORIGEN_RETENCION FROM"
                + " AIR_RETENCIONES_OTROS r JOIN IVA_COMPRAS c ON r.HASH_ORIGEN = c.HASH_COMPRAS WHERE"
                + " c.HISTORIAL_REGISTRO_ANEXO = ? AND c.NUMERO_SECUENC_COMPR = '123' ORDER BY 1", anexo));

        // First venta, field by field, and the compensaciones of the ventas
        assertEquals(Arrays.asList("04", "1790012345001", "18", "10", "0.00", "80.00", "400.00", "56.00", "0.00", "16.80",
                "4.00", "20"), fila("SELECT CODIGO_SECUENC_TRANS, NUMERO_DOCUMENTO, CODIGO_TIPO_COMPROBA,"
                + " CANT_COMP_VEN_EM_MES, BASE_NO_GRAVA_IVA, BASE_IMPONIBLE_TARI0, BASE_IMPONIBLE_GRABA, MONTO_IVA, MONTO_ICE,"
                + " VALOR_RET_IVA, VALOR_RET_RENTA, FORMAS_PAGO FROM IVA_VENTAS WHERE HISTORIAL_REGISTRO_ANEXO = ?"
                + " AND CODIGO_TIPO_COMPROBA = '18' AND NUMERO_DOCUMENTO = '1790012345001'", anexo));
        // fila flattens rows, so two compensation rows of two columns give four values, ordered by
        // MONTO: 2.00 before 8.00.
        assertEquals(Arrays.asList("01", "2.00", "01", "8.00"), fila("SELECT c.TIPO, c.MONTO FROM IVA_VENTAS v JOIN"
                + " RIG_ATS_COMPENSACION c ON c.HASH_ORIGEN = v.HASH_VENTAS WHERE v.HISTORIAL_REGISTRO_ANEXO = ? ORDER BY 2", anexo));

        // Rendimientos: the exempt amounts (ahorroPN, ctaExenta) and the AIR ones of the retention vouchers
        assertEquals(Arrays.asList("323B2", "1000.00", "10.00", "323C", "500.00", "5.00", "323B2", null, "100.00", "323C", null,
                "200.00"), fila("SELECT m.TIPO_RENDIMIENTO, m.TOTAL_DEPOSITO, m.RENDIMIENTO_GENERADO FROM"
                + " RIG_ATS_MONTOS_RENDIMIENTO m JOIN IRF_RENDIMIENTOS r ON m.CODIGO_IRF_RENDIMIENTOS = r.HASH_RENDIMIENTO"
                + " WHERE r.HISTORIAL_REGISTRO_ANEXO = ? AND r.RUC_CI_CLIENTE = '1790012345001'"
                + " ORDER BY m.CODIGO_COMPROBANTES_RETENCION NULLS FIRST, m.TIPO_RENDIMIENTO", anexo));

        // The retention voucher of the first recap
        assertEquals(Arrays.asList("001", "001", "60", "8888888888", "2016-06-30 00:00:00"), fila("SELECT ESTABLECIMIENTO_RE,"
                + " PUNTO_EMISION_RE, SECUENCIAL_RE, AUTORIZACION_RE, FECHA_EMISION_RE FROM ITC_RECAPS"
                + " WHERE HISTORIAL_REGISTRO_ANEXO = ? AND NUMERO_RECAP = '00001'", anexo));

        // The presentation date after '*' becomes the load date of the records
        assertEquals(Instant.parse("2016-07-10T10:00:00Z").toEpochMilli(), fechaCarga(anexo));

        // A rerun finds the header and stores nothing twice
        persistencia.persistir(anexo, 0L, "IVA");
        // The second run passes no date after '*', yet the counts under the same annex id must not
        // change.
        assertEquals(esperadas, Inicio.filasPorTabla(anexo));

        // The receipt is read from the stored rows. Its FACTURA line repeats the first purchase in
        // this order: base at rate 0 (100.00), taxable base (200.00), non-taxable base (10.00) and
        // IVA (28.00).
        String talon = persistencia.generarTalonResumen(anexo, "IVA");
        assertTrue(talon, talon.contains("<tr><td>01</td><td>FACTURA</td><td>1</td><td>100.00</td><td>200.00</td><td>10.00</td><td>28.00</td></tr>"));
        // The annulled-voucher count of 8 must also come through from the stored annex.
        assertTrue(talon, talon.contains("<th>COMPROBANTES ANULADOS</th><td>8</td>"));
    }

    @Test
    public void sinFechaDePresentacionLasNotasSeGuardanSinFechaDeCarga() throws Exception {
        long anexo = Inicio.guardarAnexo(MUESTRA);
        // The argument has no '*' part, so no presentation date is given.
        persistencia.persistir(anexo, 0L, "IVA");
        // Two debit and credit note rows exist for the sample. fila yields one null per row, so
        // the list holds two nulls.
        assertEquals(Arrays.asList(null, null), fila("SELECT FECHA_CARGA FROM IVA_DEBITOS_CREDITOS WHERE HISTORIAL_REGISTRO_ANEXO = ?", anexo));
    }

    @Test
    public void laRecargaSoloSeRegistra() throws Exception {
        long anterior = Inicio.guardarAnexo(MUESTRA);
        // Two separate stores of the same XML give two ids. The second one is reloaded with the
        // first as its predecessor.
        long anexo = Inicio.guardarAnexo(MUESTRA);
        persistencia.persistirRecarga(anexo, anterior, 0L, 0L, "IVA");
        // A reload must not write any of the 17 tables under the new id.
        assertEquals(filas(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), Inicio.filasPorTabla(anexo));
    }

    @Test(expected = PersistenciaRuntimeException.class)
    public void unAnexoNoGuardadoFalla() {
        // This id was never stored, so persistir must raise PersistenciaRuntimeException rather
        // than return quietly.
        persistencia.persistir(999999999L, 0L, "IVA");
    }

    @Test
    public void unaCargaQueFallaNoDejaNadaGuardado() throws Exception {
        // An annex of a period SRI_PERIODOS does not hold fails on its first record, after its header
        Path xml = Files.createTempFile("anexo", ".xml");
        // Only the year changes, to a period the test expects SRI_PERIODOS to lack. The rest of
        // the sample stays as it is, and the text is read and written as UTF-8.
        Files.write(xml, new String(Files.readAllBytes(MUESTRA), "UTF-8").replace("<Anio>2016</Anio>", "<Anio>2031</Anio>").getBytes("UTF-8"));
        long anexo = Inicio.guardarAnexo(xml);
        // Deleting the temporary file is possible here because guardarAnexo has already returned
        // with the stored annex id.
        Files.delete(xml);
        try {
            persistencia.persistir(anexo, 0L, "IVA");
            // fail throws AssertionError, which the catch below does not take, so a load that
            // succeeds still fails the test.
            fail("persistir no fallo");
        } catch (PersistenciaRuntimeException e) {
            // The header goes back with the records, so a later run loads the annex again
            assertEquals(filas(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), Inicio.filasPorTabla(anexo));
        }
    }

    /**
     * Pairs counts with Inicio.TABLAS by index. Arguments must follow that array's order, and more
     * counts than tables raises ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Integer> filas(Integer... cuentas) {
        Map<String, Integer> filas = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cuentas.length; i++) {
            filas.put(Inicio.TABLAS[i], cuentas[i]);
        }
        return filas;
    }

    // Every column of every row of the query, in order
    private static List<String> fila(String sql, long anexo) throws Exception {
        List<String> valores = new ArrayList<String>();
        try (Connection con = ContenedorPrueba.conexion(); PreparedStatement ps = con.prepareStatement(sql)) {
            // Every query here has exactly one parameter, the annex id, and it is bound as text.
            ps.setString(1, String.valueOf(anexo));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        // getString gives null for SQL NULL, which is why the expected lists can
                        // hold null entries.
                        valores.add(rs.getString(i));
                    }
                }
            }
        }
        return valores;
    }

    private static long fechaCarga(long anexo) throws Exception {
        // DISTINCT collapses the date shared by all purchases of the annex. Only the first value
        // is read.
        try (Connection con = ContenedorPrueba.conexion(); PreparedStatement ps = con.prepareStatement(
                "SELECT DISTINCT FECHA_CARGA FROM IVA_COMPRAS WHERE HISTORIAL_REGISTRO_ANEXO = ?")) {
            ps.setString(1, String.valueOf(anexo));
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                // Comparing epoch milliseconds against an Instant parsed in UTC keeps the check
                // independent of the JVM time zone.
                return rs.getTimestamp(1).getTime();
            }
        }
    }
}
