/*
 * Reads customs districts from the CAE_VIW_DISTRITOS_ADUANEROS view over plain JDBC and maps each
 * row's code and name, by column position, to a DistritosAduaneros. One method lists every
 * district. The other keeps only districts whose name contains the given text, ignoring case. Both
 * order by district code, take a connection from the injected data source, wrap any SQLException
 * in PersistenciaRuntimeException, and close the ResultSet, statement and connection in a finally
 * block.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.DistritosAduaneros;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoDistritosAduanerosDAO;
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
 * Implementacion de la interfaz IListadoDistritosAduanerosDAO.
 * @see IListadoDistritosAduanerosDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoDistritosAduanerosDAO/local")
public class ListadoDistritosAduanerosDAO
    implements IListadoDistritosAduanerosDAO {

    /**
     * LOGGER DE LA CLASE ListadoDistritosAduanerosDAO.
     */
    private static final Logger LOG =
        Logger.getLogger(ListadoDistritosAduanerosDAO.class);

    /**
     * The container injects this from java:/RigDS. Each method takes a new connection from it and
     * closes that connection before returning.
     */
    @Resource(mappedName="java:/RigDS")
    private DataSource dataSource;


    /**
     * metodo para obtener todos el listado de distritos aduaneros
     * @return
     *        la lista cargada
     * @throws PersistenciaRuntimeException excepcion de persistencia al
     *                                      consultar el listado
     */
    @Override
    public List<DistritosAduaneros> buscarTodosListadoDistritosAduaneros() {
        ResultSet result = null;
        Statement sentencia = null;
        Connection connection = null;
        List<DistritosAduaneros> resultado = new ArrayList<DistritosAduaneros>();
        // No caller input enters this query, so a plain Statement is enough. The ORDER BY sets the
        // order of the returned list.
        String sqlConsulta = " SELECT CODIGO_DISTRITO_ADUANERO, NOMBRE_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS ORDER BY CODIGO_DISTRITO_ADUANERO";
        try {
            connection = this.dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);
            while (result.next()) {
                // Columns are read by position: 1 is the code and 2 is the name, matching the
                // SELECT list. Reordering the SELECT would change which value goes into each
                // constructor argument.
                resultado.add(new DistritosAduaneros(result.getString(1),result.getString(2)));
            }
        } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::",
                                                   e);
        } finally {
            // Resources are closed in reverse order of opening, each in its own try, so a failed
            // close is only logged and the remaining closes still run.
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
                    LOG.error("Error en cierre de la conexion:", e);
                }
            }
        }
        // An empty view gives an empty list, never null.
        return resultado;
    }

    /**
     * metodo para obtener el listado de distritos aduaneros por descripcion
     * @param   descripcion
     *          descripcion a buscar
     * 
     * @return
     *          El listado de distritos aduaneros buscado por descripcion
     *          
     * @throws PersistenciaRuntimeException excepcion de persistencia al
     *                                      consultar el listado
     */
    @Override
    public List<DistritosAduaneros> buscarPorDescripcion(String descripcion) {
        ResultSet result = null;
        PreparedStatement sentencia = null;
        Connection connection = null;
        List<DistritosAduaneros> resultado = new ArrayList<DistritosAduaneros>();
        // The input is upper-cased and wrapped in % wildcards; with UPPER applied to the column,
        // this gives a contains match that ignores case. Example: "guaya" becomes "%GUAYA%". An
        // empty string gives "%%", which matches every non-null name. A null descripcion throws
        // NullPointerException here, before any connection is opened. Any % or _ in the input
        // keeps its LIKE meaning.
        String patron = "%" + descripcion.toUpperCase() + "%";
        String sqlConsulta =
            " SELECT CODIGO_DISTRITO_ADUANERO, NOMBRE_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS "
            + "WHERE UPPER(NOMBRE_DISTRITO_ADUANERO) like ?"
            + " ORDER BY CODIGO_DISTRITO_ADUANERO";
        try {
            connection = this.dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            // The pattern is bound as a parameter, not concatenated, so the input cannot change
            // the SQL text.
            sentencia.setString(1, patron);
            result = sentencia.executeQuery();
            while (result.next()) {
                resultado.add(new DistritosAduaneros(result.getString(1), result
                                .getString(2)));
            }
        } catch (SQLException e) {
            // The SQLException is logged and rethrown unchecked; the finally block still closes
            // the ResultSet, the statement, then the connection.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::",
                                                   e);
        } finally {
            // A failed close is only logged, so it does not replace an exception already thrown
            // from the query.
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
        // No matching names gives an empty list, never null.
        return resultado;
    }

}
