/*
 * Lists per-year document types by joining adm_tipos_documentos_anio to adm_tipos_documentos, and
 * returns each row as a TiposAnioComprobante built from its code, validity date and description.
 * Unlike the two sequence DAOs, it uses JDBC alone, with no entity lookups per row. One method
 * returns every joined row; the other returns only rows whose description contains a given text,
 * whatever its case. Both sort ascending by the per-year code, translate SQLException into
 * PersistenciaRuntimeException, and close their handles in finally.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposAniosComprobantesDAO;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Declara los metodos para el acceso a datos propuesto por el patron DAO para
 * un listado especifico de los elementos de la entidad TiposAnioComprobante
 * buscados .
 *
 * @see ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante
 * @see ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposAniosComprobantesDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoTiposAniosComprobantesDAO/local")
public class ListadoTiposAniosComprobantesDAO implements IListadoTiposAniosComprobantesDAO {

    private static final Logger LOG = Logger.getLogger(ListadoTiposAniosComprobantesDAO.class);

    /** Fuente de conexiones a la base de datos. */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Consulta el listado completo de tipos de comprobantes por anio con su
     * fecha de validez y descripcion.
     *
     * @return lista de comprobantes
     */
    @Override
    public List<TiposAnioComprobante> buscarTodosListadoTiposAniosComprobantesS() {
        // The handles start as null so the finally block closes only what was really opened.
        ResultSet result = null;
        Statement sentencia = null;
        Connection connection = null;
        List<TiposAnioComprobante> resultado = new ArrayList<TiposAnioComprobante>();
        // This is an inner join on td.codigo, so a per-year row whose document type is missing is
        // left out of the list.
        String sqlConsulta = "SELECT tda.codigo_tipo_documento_anio, "
                + "tda.fecha_validez_documento, td.descripcion "
                + "FROM adm_tipos_documentos td, adm_tipos_documentos_anio tda "
                + "WHERE td.codigo = tda.codigo_tipo_documento "
                + "ORDER BY tda.codigo_tipo_documento_anio ASC";

        try {
            connection = dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);

            // Each row maps straight to a new object in SQL order; getDate returns a
            // java.sql.Date, or null when the column is null.
            while (result.next()) {
                resultado.add(new TiposAnioComprobante(result
                        .getString("codigo_tipo_documento_anio"), result
                        .getDate("fecha_validez_documento"), result
                        .getString("descripcion")));
            }
        } catch (SQLException e) {
            // Logged, then wrapped with its cause into the unchecked PersistenciaRuntimeException.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {

            // Closed in the reverse order of opening, each in its own try, so a failed close does
            // not keep the connection open.
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de ResultSet:", e);
                }
            }
            if (sentencia != null) {
                try {
                    sentencia.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de la sentencia:", e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de la conexion:", e);
                }
            }
        }
        return resultado;
    }

    /**
     * Este metodo sirve para consultar el listado de comprobantes de acuerdo al
     * string ingresado
     *
     * @param descripcion
     * @return lista de comprobantes
     * @see java.util.List
     */
    @Override
    public List<TiposAnioComprobante> buscarPorDescripcion(String descripcion) {
        ResultSet result = null;
        PreparedStatement sentencia = null;
        Connection connection = null;
        List<TiposAnioComprobante> resultado = new ArrayList<TiposAnioComprobante>();
        // Upper-casing the column and the pattern makes the LIKE ignore case. The text arrives
        // only through the ? marker.
        String sqlConsulta = new StringBuilder()
                .append(
                    "SELECT tda.codigo_tipo_documento_anio, "
                            + "tda.fecha_validez_documento, td.descripcion "
                            + "FROM adm_tipos_documentos td, adm_tipos_documentos_anio tda "
                            + "WHERE td.codigo = tda.codigo_tipo_documento AND "
                            + "upper(td.descripcion) like ?")
                .append(" ORDER BY tda.codigo_tipo_documento_anio ASC")
                .toString();
        // Example: 'factura' becomes '%FACTURA%' and matches it anywhere in the description. An
        // empty string matches every non-null description, and a null argument throws
        // NullPointerException before a connection is taken.
        String patron = "%" + descripcion.toUpperCase() + "%";

        try {
            connection = dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            sentencia.setString(1, patron);
            result = sentencia.executeQuery();

            // Rows are built the same way as in the full listing, so both methods return the same
            // object shape.
            while (result.next()) {
                resultado.add(new TiposAnioComprobante(result
                        .getString("codigo_tipo_documento_anio"), result
                        .getDate("fecha_validez_documento"), result
                        .getString("descripcion")));
            }
        } catch (SQLException e) {
            // Same translation as the full listing.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {

            // Same guarded reverse-order closing as the full listing.
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de ResultSet:", e);
                }
            }
            if (sentencia != null) {
                try {
                    sentencia.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de la sentencia:", e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de la conexion:", e);
                }
            }
        }
        return resultado;
    }
}
