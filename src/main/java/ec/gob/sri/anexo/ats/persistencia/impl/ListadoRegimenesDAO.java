/*
 * Reads regimes from the CAE_VIW_REGIMENES view over plain JDBC and builds a Regimenes from each
 * row's code and name columns. One method lists every regime. The other keeps only regimes whose
 * name contains the given text, ignoring case. Both order by CODIGO_REGIMEN, take a connection
 * from the injected data source, wrap any SQLException in PersistenciaRuntimeException, and close
 * the ResultSet, statement and connection in a finally block.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.Regimenes;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoRegimenesDAO;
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
 * Implementacion de la interfaz IListadoRegimenesDAO.
 * @see IListadoRegimenesDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoRegimenesDAO/local")
public class ListadoRegimenesDAO
    implements IListadoRegimenesDAO {

    /**
     * LOGGER DE LA CLASE ListadoRegimenesDAO.
     */
    private static final Logger LOG =
        Logger.getLogger(ListadoRegimenesDAO.class);

    /**
     * The container injects this from java:/RigDS. Each method takes a new connection from it and
     * closes that connection before returning.
     */
    @Resource(mappedName="java:/RigDS")
    private DataSource dataSource;


    /**
     * metodo para obtener todos el listado de regimenes
     * @return
     *        la lista cargada
     * @throws PersistenciaRuntimeException excepcion de persistencia al
     *                                      consultar el listado
     */
    @Override
    public List<Regimenes> buscarTodosListadoRegimenes() {
        ResultSet result = null;
        Statement sentencia = null;
        Connection connection = null;
        List<Regimenes> resultado = new ArrayList<Regimenes>();
        // Four columns are selected, but only positions 1 and 2 are read into each Regimenes. The
        // ORDER BY sets the order of the returned list.
        String sqlConsulta = " SELECT CODIGO_REGIMEN,NOMBRE_REGIMEN,IMPORTACION,EXPORTACION FROM CAE_VIW_REGIMENES "
                            + " ORDER BY CODIGO_REGIMEN";
        try {
            connection = this.dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);
            while (result.next()) {
                // Values are read by position: column 1 is the code and column 2 is the name, so
                // the first two entries of the SELECT list must stay in that order.
                resultado.add(new Regimenes(result.getString(1),result.getString(2)));
            }
        } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::",
                                                   e);
        } finally {
            // Resources are closed in reverse order of opening, each in its own try, so one failed
            // close is only logged and the others still run.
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
        // An empty view gives an empty list, never null.
        return resultado;
    }

    /**
     * metodo para obtener el listado de regimenes por descripcion
     * @param   descripcion
     *          descripcion a buscar
     * 
     * @return
     *          El listado de regimenes buscado por descripcion
     *          
     * @throws PersistenciaRuntimeException excepcion de persistencia al
     *                                      consultar el listado
     */
    @Override
    public List<Regimenes> buscarPorDescripcion(String descripcion) {
        ResultSet result = null;
        PreparedStatement sentencia = null;
        Connection connection = null;
        List<Regimenes> resultado = new ArrayList<Regimenes>();
        // The input is upper-cased and wrapped in % wildcards so that, with UPPER applied to the
        // column, the match ignores case. Example: "consumo" becomes "%CONSUMO%". An empty string
        // matches every non-null name. A null descripcion throws NullPointerException here, before
        // any connection is opened.
        String patron = "%" + descripcion.toUpperCase() + "%";
        String sqlConsulta =
            " SELECT CODIGO_REGIMEN,NOMBRE_REGIMEN,IMPORTACION,EXPORTACION FROM CAE_VIW_REGIMENES "
            + " WHERE UPPER(NOMBRE_REGIMEN) like ?"
            + " ORDER BY CODIGO_REGIMEN";
        try {
            connection = this.dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            // The only placeholder is the LIKE pattern. Binding it keeps the input out of the SQL
            // text, though % and _ inside it still act as wildcards.
            sentencia.setString(1, patron);
            result = sentencia.executeQuery();
            while (result.next()) {
                resultado.add(new Regimenes(result.getString(1),
                                            result.getString(2)));
            }
        } catch (SQLException e) {
            // The SQLException is logged and rethrown unchecked; the ResultSet, the statement and
            // then the connection are still closed in the finally block.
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
