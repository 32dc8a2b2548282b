/*
 * Plain JDBC reads against a DataSource given at construction: the stored annex zip bytes by annex
 * code, and the header row of its upload as ten strings. Each call opens and closes its own
 * connection, statement and result set with try-with-resources, so the class keeps no state beyond
 * the DataSource and calls can come in any order. Any SQLException is wrapped in the unchecked
 * PersistenceException, with the code in the message and the SQL error as cause.
 */
package ec.gob.sri.anexo.persistencia.dao.jdbc.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.PersistenceException;
import javax.sql.DataSource;

/**
 * Consultas JDBC sobre RigDS del archivo de un anexo y de la cabecera de su carga. Los errores de
 * base de datos salen como PersistenceException.
 */
public class PersistenciaJdbcDao {

    private static final String CONSULTA_ARCHIVO = "SELECT ARCHIVO_ANEXO FROM RIG_REGISTRO_ANEXO WHERE CODIGO_RIG_REGISTRO_ANEXO = ?";

    /**
     * The select order fixes the index order of the array that consultarCabeceraPorId returns,
     * e.g. slot 0 is CODIGO_RIG_ATS_CABECERA and slot 9 MICRO_EMPRESA; adding or moving a column
     * shifts every index, and the array size of ten must follow it.
     */
    private static final String CONSULTA_CABECERA = "SELECT CODIGO_RIG_ATS_CABECERA, CODIGO_RIG_REGISTRO_ANEXO, ID_INFORMANTE,"
            + " ANIO, MES, NUM_ESTABLECIMIENTOS_RUC, TOTAL_VENTAS_ESTABLEC, REGISTROS_POR_MODULO, REGISTROS_PERSISTIDOS,"
            + " MICRO_EMPRESA"
            + " FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?";

    private final DataSource dataSource;

    /**
     * @param dataSource RigDS
     */
    public PersistenciaJdbcDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @param id codigo del registro del anexo
     * @return el zip del anexo, o null si no hay registro con ese codigo
     */
    public byte[] consultarArchivoAnexoPorId(Long id) {
        try (Connection conexion = dataSource.getConnection();
                PreparedStatement consulta = conexion.prepareStatement(CONSULTA_ARCHIVO)) {
            // setLong takes a primitive, so a null id fails with NullPointerException on unboxing,
            // before any query runs.
            consulta.setLong(1, id);
            try (ResultSet fila = consulta.executeQuery()) {
                // Only the first row is read; getBytes also yields null when the row exists but
                // the column is SQL NULL.
                return fila.next() ? fila.getBytes(1) : null;
            }
        } catch (SQLException e) {
            throw new PersistenceException("Error al consultar el archivo del anexo " + id, e);
        }
    }

    /**
     * @param secuencialAnexo codigo del registro del anexo
     * @return la cabecera de su carga: codigo de la cabecera, codigo del anexo, informante, anio, mes,
     *         numero de establecimientos, total de ventas, registros por modulo, registros
     *         persistidos y regimen de microempresa (null en cada columna nula); null si no hay cabecera
     */
    public String[] consultarCabeceraPorId(long secuencialAnexo) {
        try (Connection conexion = dataSource.getConnection();
                PreparedStatement consulta = conexion.prepareStatement(CONSULTA_CABECERA)) {
            consulta.setLong(1, secuencialAnexo);
            try (ResultSet fila = consulta.executeQuery()) {
                // No header row yields null rather than an empty array; if several headers share
                // the annex code, only the first row returned is used.
                if (!fila.next()) {
                    return null;
                }
                String[] cabecera = new String[10];
                // JDBC columns are 1-based, so array slot i reads column i + 1; getString returns
                // null for a null column, which the javadoc promises per column.
                for (int i = 0; i < cabecera.length; i++) {
                    cabecera[i] = fila.getString(i + 1);
                }
                return cabecera;
            }
        } catch (SQLException e) {
            throw new PersistenceException("Error al consultar la cabecera del anexo " + secuencialAnexo, e);
        }
    }
}
