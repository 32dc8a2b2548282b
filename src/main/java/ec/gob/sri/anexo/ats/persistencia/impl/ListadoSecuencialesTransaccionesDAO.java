/*
 * Lists rows of iva_secuenciales_transacciones joined to their transaction type and identification
 * type, and builds for each row an IvaSecuencialesTransacciones holding its key and both resolved
 * entities. The two listing methods run plain JDBC through the container DataSource, then resolve
 * each row's codes through named queries on the inherited em. The filtered method builds its extra
 * WHERE condition from whichever codes are not empty and binds them in the same order. JDBC
 * failures are logged and rethrown as PersistenciaRuntimeException, and the handles are closed in
 * finally. buscarPkSiguiente returns the single result of a named query as text.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.modelo.IvaTiposTransacciones;
import ec.gob.sri.anexo.ats.modelo.TiposIdentificacion;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesTransaccionesDAO;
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
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Declara los metodos para el acceso a datos propuesto por el patron DAO para
 * un listado especifico de los elementos de la entidad
 * SecuencialesTransacciones buscados .
 *
 * @see ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones
 * @see ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesTransaccionesDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoSecuencialesTransaccionesDAO/local")
public class ListadoSecuencialesTransaccionesDAO extends
        GenericDAOAts<IvaSecuencialesTransacciones, String> implements
        IListadoSecuencialesTransaccionesDAO {

    private static final Logger LOG = Logger.getLogger(ListadoSecuencialesTransaccionesDAO.class);

    /** Fuente de conexiones a la base de datos. */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Consulta el listado completo de la tabla IVA_SECUENCIALES_TRANSACCIONES
     * junto con su tipo de transaccion y tipo de identificacion.
     *
     * @return lista de secuenciales transacciones
     */
    @Override
    public List<IvaSecuencialesTransacciones> buscarTodasListado() {
        // The handles start as null so the finally block closes only those that were really
        // opened.
        ResultSet result = null;
        Statement sentencia = null;
        Connection connection = null;
        List<IvaSecuencialesTransacciones> resultado = new ArrayList<IvaSecuencialesTransacciones>();
        // The inner joins leave out any sequence row without a matching transaction type or
        // identification type. The output is sorted by sequence key, then by transaction type.
        String sqlConsulta = " SELECT st.codigo_secuenc_trans, "
                + "st.codigo_tipo_transaccion, tt.descripcion tipo_transaccion, "
                + "st.codigo_identificacion, ti.descripcion tipo_identificacion "
                + "FROM iva_secuenciales_transacciones st, iva_tipos_transacciones tt, adm_tipos_identificacion ti "
                + "WHERE st.codigo_tipo_transaccion = tt.codigo_tipo_transaccion AND "
                + "st.codigo_identificacion = ti.codigo_identificacion "
                + "ORDER BY st.codigo_secuenc_trans, st.codigo_tipo_transaccion";

        try {
            connection = dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);

            // Two extra lookups per row, one for each code, so N rows cost 2N named queries on top
            // of the JDBC query.
            while (result.next()) {
                IvaTiposTransacciones resultadoIvaTiposTransacciones = new IvaTiposTransacciones();
                Query consultaTiposTransacciones = em
                        .createNamedQuery("IvaTiposTransacciones.findByCodigo");
                // The parameter name is written out here, and it has to match the name the
                // findByCodigo queries declare. The code is upper-cased first, so 'ab' is searched
                // as 'AB'.
                consultaTiposTransacciones.setParameter("codigo", result
                        .getString("codigo_tipo_transaccion").toUpperCase());
                // getSingleResult throws NoResultException or NonUniqueResultException unless
                // exactly one entity matches. These are not SQLExceptions, so they escape the
                // catch, while finally still closes the JDBC handles.
                resultadoIvaTiposTransacciones = (IvaTiposTransacciones) consultaTiposTransacciones
                        .getSingleResult();

                TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
                Query consultaTiposIdentificacion = em
                        .createNamedQuery("TiposIdentificacion.findByCodigo");
                consultaTiposIdentificacion.setParameter("codigo", result
                        .getString("codigo_identificacion").toUpperCase());
                resultadoTiposIdentificacion = (TiposIdentificacion) consultaTiposIdentificacion
                        .getSingleResult();
                // No estado column is read for transactions; the object gets only the row key and
                // the two fetched entities.
                resultado.add(new IvaSecuencialesTransacciones(result
                        .getString("codigo_secuenc_trans"), resultadoIvaTiposTransacciones,
                        resultadoTiposIdentificacion));
            }
        } catch (SQLException e) {
            // Only SQLException is translated, and it is kept as the cause of the unchecked
            // PersistenciaRuntimeException.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {

            // Closed in the reverse order of opening, each guarded on its own, so a failed close
            // is logged and the connection is still closed.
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
     * @return siguiente clave primaria disponible
     */
    @Override
    public String buscarPkSiguiente() {
        // Relies on the named query for IvaSecuencialesTransacciones returning exactly one value,
        // which toString then turns into the returned text.
        Query consulta = em
                .createNamedQuery("IvaSecuencialesTransacciones.buscarPkSiguiente");
        return consulta.getSingleResult().toString();
    }


    /**
     * Este metodo sirve para consultar el listado de IVA secuenciales transacciones por
     * tipo transaccion y tipo identificacion  de acuerdo al
     * string ingresado
     *
     * @param codigoTipoTransaccion
     * @param codigoTipoIdentificacion
     * @return lista de secuenciales transacciones
     * @see java.util.List
     */
    @Override
    public List<IvaSecuencialesTransacciones> buscarListadoPorTransaccionIdentificacion(
                                                                             String codigoTipoTransaccion,
                                                                             String codigoTipoIdentificacion) {
        ResultSet result = null;
        PreparedStatement sentencia = null;
        Connection connection = null;
        List<IvaSecuencialesTransacciones> resultado = new ArrayList<IvaSecuencialesTransacciones>();

        // Stays empty when both codes are empty, so the joins are the only condition and every
        // joined row is listed.
        String condicionConsulta = "";
        // valores en el orden de los marcadores de la condicion
        List<String> parametros = new ArrayList<String>();

        // Both codes given: filter on both. Only the identification given: filter on it alone.
        // Only the transaction code given: filter on it alone, bound as given. Both empty: no
        // filter. A null is not equal to "", so it counts as given.
        if(!"".equals(codigoTipoTransaccion) && !"".equals(codigoTipoIdentificacion)){
            // Example: ("01", "04") gives two markers, bound in that order as transaction then
            // identification. With ("01", null) null is bound for identification, and no row
            // matches it.
            condicionConsulta = " AND st.codigo_tipo_transaccion = ? AND st.codigo_identificacion = ?";
            parametros.add(codigoTipoTransaccion);
            parametros.add(codigoTipoIdentificacion);
        }else if ("".equals(codigoTipoTransaccion) && !"".equals(codigoTipoIdentificacion)){
            condicionConsulta = " AND st.codigo_identificacion = ?";
            parametros.add(codigoTipoIdentificacion);
        }else if (!"".equals(codigoTipoTransaccion)){
            condicionConsulta = " AND st.codigo_tipo_transaccion = ?";
            parametros.add(codigoTipoTransaccion);
        }

        // condicionConsulta holds only fixed text, so the caller's values reach the database only
        // through the ? markers. Its leading space, like the one before ORDER BY, keeps it apart
        // from the preceding column name.
        String sqlConsulta = " SELECT st.codigo_secuenc_trans, "
                + "st.codigo_tipo_transaccion, tt.descripcion tipo_transaccion, "
                + "st.codigo_identificacion, ti.descripcion tipo_identificacion "
                + "FROM iva_secuenciales_transacciones st, iva_tipos_transacciones tt, adm_tipos_identificacion ti "
                + "WHERE st.codigo_tipo_transaccion = tt.codigo_tipo_transaccion AND "
                + "st.codigo_identificacion = ti.codigo_identificacion"
                + condicionConsulta
                + " ORDER BY st.codigo_secuenc_trans, st.codigo_tipo_transaccion";

        try {
            connection = dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            // JDBC markers are numbered from 1, hence i + 1. The list was filled in the same order
            // as the markers appear in condicionConsulta; with no filter the loop binds nothing.
            for (int i = 0; i < parametros.size(); i++) {
                sentencia.setString(i + 1, parametros.get(i));
            }
            result = sentencia.executeQuery();

            // Each row becomes an object exactly as in buscarTodasListado, with the same two
            // lookups and their exceptions.
            while (result.next()) {
                IvaTiposTransacciones resultadoIvaTiposTransacciones = new IvaTiposTransacciones();
                Query consultaTiposTransacciones = em
                        .createNamedQuery("IvaTiposTransacciones.findByCodigo");
                consultaTiposTransacciones.setParameter("codigo", result
                        .getString("codigo_tipo_transaccion").toUpperCase());
                resultadoIvaTiposTransacciones = (IvaTiposTransacciones) consultaTiposTransacciones
                        .getSingleResult();

                TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
                Query consultaTiposIdentificacion = em
                        .createNamedQuery("TiposIdentificacion.findByCodigo");
                consultaTiposIdentificacion.setParameter("codigo", result
                        .getString("codigo_identificacion").toUpperCase());
                resultadoTiposIdentificacion = (TiposIdentificacion) consultaTiposIdentificacion
                        .getSingleResult();
                resultado.add(new IvaSecuencialesTransacciones(result
                        .getString("codigo_secuenc_trans"), resultadoIvaTiposTransacciones,
                        resultadoTiposIdentificacion));
            }
        } catch (SQLException e) {
            // Any SQLException, from getting the connection to reading rows, is logged and
            // rethrown unchecked.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {

            // Same reverse-order, separately guarded closing as the full listing.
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
