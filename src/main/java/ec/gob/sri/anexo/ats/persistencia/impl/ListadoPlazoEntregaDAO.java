/*
 * Reads pairs of digito_ruc_desde and dia_pago from VFL_CALENDARIOS, keeping only rows whose
 * obligation code belongs to an obligation described with the text ANEXO TRANSACCIONAL
 * SIMPLIFICADO. Each pair is mapped to a PlazosEntrega. The single method opens a connection from
 * the injected data source, reads every row, wraps any SQLException in
 * PersistenciaRuntimeException, and closes the ResultSet, statement and connection in a finally
 * block.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.PlazosEntrega;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoPlazoEntregaDAO;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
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
 * Implementacion de la interfaz IListadoPlazoEntregaDAO.
 * @see IListadoPlazoEntregaDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoPlazoEntregaDAO/local")
public class ListadoPlazoEntregaDAO
    implements IListadoPlazoEntregaDAO {

    /** LOGGER DE LA CLASE ListadoPlazoEntregaDAO. */
    private static final Logger LOG =
        Logger.getLogger(ListadoPlazoEntregaDAO.class);

    /**
     * The container injects this from java:/RigDS; it is the only source of connections in this
     * class.
     */
    @Resource(mappedName="java:/RigDS")
    private DataSource dataSource;


    /**
     * metodo para obtener todos el listado de plazo de entregas
     * @return
     *        la lista cargada
     * @throws PersistenciaRuntimeException excepcion de persistencia al
     *                                      consultar el listado
     */
    @Override
    public List<PlazosEntrega> buscarTodosListadoPlazoEntrega() {
        ResultSet result = null;
        Statement sentencia = null;
        Connection connection = null;
        List<PlazosEntrega> resultado = new ArrayList<PlazosEntrega>();

        // The subquery uses a contains match on the description, so every obligation whose
        // description includes that text contributes rows. Rows are sorted by dia_pago ascending;
        // rows with the same dia_pago have no guaranteed order. The query takes no input, so a
        // plain Statement is used.
        String sqlConsulta =
            "SELECT vfl.digito_ruc_desde, vfl.dia_pago FROM VFL_CALENDARIOS vfl WHERE VFL.codigo_obligacion_tributaria "
            + "IN ( select CODIGO_OBLIGACION_TRIBUTARIA from vfl_obligaciones_tributarias where descripcion like '%ANEXO "
            + "TRANSACCIONAL SIMPLIFICADO%') ORDER BY vfl.DIA_PAGO ASC";

        try {
            connection = this.dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);
            while (result.next()) {
                // getInt returns 0 for SQL NULL, so a null column shows up as 0. Column 1 goes to
                // the first constructor argument and column 2 to the second.
                resultado.add(new PlazosEntrega(result.getInt(1), result.getInt(2)));
            }
        } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::",
                                                   e);
        } finally {
            // Resources are closed in reverse order of opening, each in its own try, so a failed
            // close is only logged and the later closes still run.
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
        // If no calendar rows match, the result is an empty list, never null.
        return resultado;
    }

}
