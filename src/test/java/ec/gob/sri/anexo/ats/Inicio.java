/*
 * Command-line driver: main takes the path of an annex XML, stores it as a one-entry zip under a
 * fresh code, runs the IVA persistence bean on it, prints the receipt and then counts the stored
 * rows per table. The storing and counting helpers use direct connections to the same H2 database
 * as the container, so the bean sees the row inserted here and the count sees what the bean wrote.
 * The order matters: the bean lookup starts the container, and with it the schema, before anything
 * touches the tables.
 */
package ec.gob.sri.anexo.ats;

import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The start: does the host's part of the annex pipeline for one ATS annex file. It boots the
 * container (RigDS on H2 with the scripts), stores the annex zipped, as reception stores it, under
 * a new code in RIG_REGISTRO_ANEXO, calls persistir and generarTalonResumen of
 * PersistenciaIVAImpl/local, and prints the receipt and the rows stored per table.
 * <p>
 * {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=ec.gob.sri.anexo.ats.Inicio -Dexec.args=anexo.xml}
 */
public final class Inicio {

    /** Tables the load writes; the header is found by its annex code, the records by their history. */
    public static final String[] TABLAS = {"RIG_ATS_CABECERA", "IVA_COMPRAS", "IVA_DEBITOS_CREDITOS", "RIG_ATS_PAGOS",
        "AIR_RETENCIONES_OTROS", "RIG_ATS_REEMBOLSOS", "IVA_VENTAS", "RIG_ATS_COMPENSACION", "RIG_ATS_VENTAS_ESTABLECIMIENTO",
        "IVA_EXPORTACIONES", "ITC_RECAPS", "IVA_FIDEICOMISOS", "IVA_VALOR_FIDEICOMISOS", "IVA_COMPROBANTES_ANULADOS",
        "IRF_RENDIMIENTOS", "RIG_ATS_COMPROBANTES_RETENCION", "RIG_ATS_MONTOS_RENDIMIENTO"};

    private Inicio() {
    }

    public static void main(String[] args) throws Exception {
        // This must come first: the lookup starts the container, which loads the schema that
        // guardarAnexo's insert needs.
        IPersistenciaAnexo persistencia = ContenedorPrueba.bean("PersistenciaIVAImpl");
        long codigoAnexo = guardarAnexo(Paths.get(args[0]));
        // The operational code becomes IVA, a star, and the current time in UTC with milliseconds
        // and zone, which carries the presentation date after the star.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        persistencia.persistir(codigoAnexo, 0L, "IVA*" + iso.format(new Date()));
        System.out.println(persistencia.generarTalonResumen(codigoAnexo, "IVA"));
        System.out.println("Filas guardadas del anexo " + codigoAnexo + ":");
        for (Map.Entry<String, Integer> tabla : filasPorTabla(codigoAnexo).entrySet()) {
            System.out.println(String.format("  %-32s %d", tabla.getKey(), tabla.getValue()));
        }
        // Exits explicitly with status 0, since the container started above is never closed here.
        System.exit(0);
    }

    /** Stores the annex XML as a zip with that single file under a new annex code, and returns the code. */
    public static long guardarAnexo(Path archivoXml) throws IOException, SQLException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip stream is closed before toByteArray, so the finished archive, central directory
        // included, is in the buffer.
        try (ZipOutputStream salida = new ZipOutputStream(zip)) {
            // The single entry takes only the file name, with no directory, which is the one-file
            // shape obtenerArchivoUnicoDeZip requires.
            salida.putNextEntry(new ZipEntry(archivoXml.getFileName().toString()));
            Files.copy(archivoXml, salida);
        }
        return guardarAnexo(zip.toByteArray());
    }

    /** Stores the given zip bytes under a new annex code, and returns the code. */
    public static long guardarAnexo(byte[] zip) throws SQLException {
        // The new code is the largest stored code plus one, or 1 on an empty table; reading it and
        // inserting are separate statements, so only one writer is expected.
        try (Connection con = ContenedorPrueba.conexion();
                ResultSet max = con.createStatement().executeQuery(
                        "SELECT COALESCE(MAX(CODIGO_RIG_REGISTRO_ANEXO), 0) + 1 FROM RIG_REGISTRO_ANEXO");
                PreparedStatement alta = con.prepareStatement(
                        "INSERT INTO RIG_REGISTRO_ANEXO (CODIGO_RIG_REGISTRO_ANEXO, ARCHIVO_ANEXO) VALUES (?, ?)")) {
            max.next();
            long codigo = max.getLong(1);
            alta.setLong(1, codigo);
            // Only the key and the zip are set; the period column is left unset.
            alta.setBytes(2, zip);
            alta.executeUpdate();
            return codigo;
        }
    }

    /** Rows stored for the annex, per table. */
    public static Map<String, Integer> filasPorTabla(long codigoAnexo) throws SQLException {
        // LinkedHashMap keeps the order of TABLAS in the printout.
        Map<String, Integer> filas = new LinkedHashMap<String, Integer>();
        try (Connection con = ContenedorPrueba.conexion()) {
            for (String tabla : TABLAS) {
                // The first entry of TABLAS is the header, matched by its annex-code column; every
                // other table is matched by its history column.
                String columna = tabla.equals(TABLAS[0]) ? "CODIGO_RIG_REGISTRO_ANEXO" : "HISTORIAL_REGISTRO_ANEXO";
                try (PreparedStatement cuenta = con.prepareStatement("SELECT COUNT(*) FROM " + tabla + " WHERE " + columna + " = ?")) {
                    // The code is bound as a string, e.g. 7 as "7".
                    cuenta.setString(1, String.valueOf(codigoAnexo));
                    try (ResultSet fila = cuenta.executeQuery()) {
                        fila.next();
                        filas.put(tabla, fila.getInt(1));
                    }
                }
            }
        }
        return filas;
    }
}
