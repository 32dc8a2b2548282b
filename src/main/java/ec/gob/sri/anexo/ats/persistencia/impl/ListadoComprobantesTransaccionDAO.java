/*
 * Builds lists of IvaComprobantesTransacciones in two stages: a five-table SQL join read over
 * plain JDBC, then four named JPA queries per row that load the related entities by the codes the
 * join returned. buscarTodasListado runs the join without filters.
 * buscarListadoPorTransaccionIdentificacionComprobante adds up to three equality filters, picked
 * by which arguments are non-empty, and binds them as prepared-statement parameters in a fixed
 * order. Both methods build each list entry the same way and close the ResultSet, statement and
 * connection in a finally block. buscarPkSiguiente runs one named query and returns its single
 * result as text.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.DetalleCatalogo;
import ec.gob.sri.anexo.ats.modelo.IvaComprobantesTransacciones;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.modelo.TiposDocumentos;
import ec.gob.sri.anexo.ats.modelo.TiposIdentificacion;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoComprobantesTransaccionDAO;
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
 * Stateless bean bound locally as ListadoComprobantesTransaccionDAO/local; it extends
 * GenericDAOAts with IvaComprobantesTransacciones as the entity type and String as the key type.
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoComprobantesTransaccionDAO/local")
public class ListadoComprobantesTransaccionDAO
        extends GenericDAOAts<IvaComprobantesTransacciones, String>
        implements IListadoComprobantesTransaccionDAO {

    /** LOGGER DE LA CLASE ListadoComprobantesTransaccionDAO. */
    private static final Logger LOG = Logger.getLogger(ListadoComprobantesTransaccionDAO.class);

    /**
     * The container injects this from the JNDI name java:/RigDS. Each raw SQL query in this class
     * takes a connection from it and closes that connection in its finally block; the per-row
     * named queries do not use it.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * metodo para obtener todos el listado de Comprobantes por Transaccion
     *
     * @return la lista cargada
     * @throws PersistenciaRuntimeException excepcion de persistencia al consultar
     *                                      el listado
     */
    @Override
    public List<IvaComprobantesTransacciones> buscarTodasListado() {
        ResultSet result = null;
        Statement sentencia = null;
        Connection connection = null;
        List<IvaComprobantesTransacciones> resultado = new ArrayList<IvaComprobantesTransacciones>();
        // The join links sequences to comprobantes by sequence code, identification types through
        // the sequence, document types through the comprobante's type code, and catalog details
        // whose valor_catalogo equals the sequence's transaction type, limited to catalog type 18.
        // Because these are inner joins, a row that lacks a match in any table is dropped. The
        // ORDER BY on the comprobante code sets the order of the returned list.
        String sqlConsulta = " SELECT ct.codigo_comprobante_transaccion, st.CODIGO_SECUENC_TRANS, dc.CODIGO_DETALLE_CATALOGO, dc.nombre_detalle_catalogo tipo_de_transaccion, ti.CODIGO_IDENTIFICACION, "
                + "ti.descripcion tipo_de_identificacion, td.CODIGO, td.descripcion tipo_de_comprobante, ct.estado "
                + "FROM iva_secuenciales_transacciones st,IVA_COMPROBANTES_TRANSACCIONES ct, ADM_TIPOS_IDENTIFICACION ti, ADM_TIPOS_DOCUMENTOS td, rig_detalle_catalogo dc "
                + "where st.codigo_secuenc_trans = ct.codigo_secuenc_trans and ti.codigo_identificacion=st.codigo_identificacion and td.CODIGO=ct.codigo_tipo_comprobante "
                + "and dc.valor_catalogo=st.codigo_tipo_transaccion and dc.codigo_catalogo_tipo=18 "
                + "order by ct.CODIGO_COMPROBANTE_TRANSACCION";
        try {
            connection = this.dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);
            // Each joined row triggers four more named queries, so n rows cost 4n lookups after
            // the one SQL query.
            while (result.next()) {
                //Consulta el IvaSecuencialesTransacciones
                IvaSecuencialesTransacciones resultadoIvaSecuencialTransacciones = new IvaSecuencialesTransacciones();
                Query consultaIvaSecuencialesTransacciones
                        = this.em.createNamedQuery("IvaSecuencialesTransacciones.findByCodigo");
                // The sequence code is upper-cased before binding, so this column must not be SQL
                // NULL; if it is, toUpperCase throws NullPointerException.
                consultaIvaSecuencialesTransacciones.setParameter("codigo",
                        result.getString("CODIGO_SECUENC_TRANS").toUpperCase());
                // getSingleResult throws a JPA runtime exception when no entity or more than one
                // entity matches. That exception is not a SQLException, so it passes the catch
                // below unchanged; the finally block still closes the JDBC resources.
                resultadoIvaSecuencialTransacciones
                        = (IvaSecuencialesTransacciones) consultaIvaSecuencialesTransacciones
                                .getSingleResult();

                //Consulta el TiposTransacciones
                DetalleCatalogo resultadoTiposTransacciones = new DetalleCatalogo();
                Query consultaTiposTransacciones
                        = this.em.createNamedQuery("DetalleCatalogo.findByCodigo");
                // Bound as a long, so it must match the parameter type declared by the named
                // query. CODIGO below is bound as an int for the same reason.
                consultaTiposTransacciones.setParameter("codigo",
                        result.getLong("CODIGO_DETALLE_CATALOGO"));
                resultadoTiposTransacciones
                        = (DetalleCatalogo) consultaTiposTransacciones
                                .getSingleResult();

                //Consulta el TiposIdentificacion
                TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
                Query consultaTiposIdentificacion
                        = this.em.createNamedQuery("TiposIdentificacion.findByCodigo");
                consultaTiposIdentificacion.setParameter("codigo",
                        result.getString("codigo_identificacion").toUpperCase());
                resultadoTiposIdentificacion
                        = (TiposIdentificacion) consultaTiposIdentificacion
                                .getSingleResult();

                //Consulta el TiposDocumentos
                TiposDocumentos resultadoTiposComprobante = new TiposDocumentos();
                Query consultaTiposComprobante
                        = this.em.createNamedQuery("TiposDocumentos.findByCodigo");
                // getInt returns 0 for SQL NULL, so a null CODIGO would be looked up as document
                // type 0.
                consultaTiposComprobante.setParameter("codigo",
                        result.getInt("CODIGO"));
                resultadoTiposComprobante
                        = (TiposDocumentos) consultaTiposComprobante
                                .getSingleResult();

                // Each entry combines the comprobante code and estado, read straight from the row,
                // with the four entities loaded above.
                resultado
                        .add(new IvaComprobantesTransacciones(result.getString("CODIGO_COMPROBANTE_TRANSACCION"),
                                resultadoIvaSecuencialTransacciones, resultadoTiposTransacciones,
                                resultadoTiposIdentificacion, resultadoTiposComprobante,
                                result.getString("estado")));
            }
        } catch (SQLException e) {
            // Only SQLException raised by the JDBC calls is handled here. It is logged, then
            // wrapped in the unchecked PersistenciaRuntimeException, so callers see no checked
            // exception.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {
            // Resources are closed in reverse order of opening, each in its own try. A failure
            // closing the ResultSet is only logged, and the statement and connection are still
            // closed. The null checks cover a failure that happened before a resource was created.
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
        // Returns an empty list, not null, when the join matches no rows.
        return resultado;
    }

    /**
     * metodo para obtener el listado de Comprobantes por Transaccion por
     * Identificacion y/o tipo de comprobante
     *
     * @return listado de IvaComprobantesTransacciones
     * @throws PersistenciaRuntimeException excepcion de persistencia
     */
    @Override
    public List<IvaComprobantesTransacciones> buscarListadoPorTransaccionIdentificacionComprobante(
            String codigoTransaccion, String codigoIdentificacion,
            String codigoTipoComprobante) {
        ResultSet result = null;
        PreparedStatement sentencia = null;
        Connection connection = null;
        List<IvaComprobantesTransacciones> resultado = new ArrayList<IvaComprobantesTransacciones>();
        // The condition stays empty when all three codes are empty, and the query then returns the
        // same rows as buscarTodasListado.
        String condicionConsulta = "";
        // The seven branches cover every combination with at least one non-empty code, and they
        // always emit clauses in the order transaction, identification, comprobante type. Only the
        // empty string counts as absent: a null argument fails "".equals and is treated as a
        // filter value. Example: ("", "R", "1") skips this branch and takes the next one, giving
        // two placeholders.
        if ((!"".equals(codigoTransaccion))
                && (!"".equals(codigoIdentificacion))
                && (!"".equals(codigoTipoComprobante))) {
            condicionConsulta = " AND dc.CODIGO_DETALLE_CATALOGO = ?"
                    + " AND ti.CODIGO_IDENTIFICACION = ?" + " AND td.CODIGO = ?";
        } else if ((("".equals(codigoTransaccion))
                && (!"".equals(codigoIdentificacion))
                && (!"".equals(codigoTipoComprobante)))) {
            condicionConsulta = " AND ti.CODIGO_IDENTIFICACION = ?"
                    + " AND td.CODIGO = ?";
        } else if ((("".equals(codigoTransaccion))
                && (("".equals(codigoIdentificacion)))
                && (!"".equals(codigoTipoComprobante)))) {
            condicionConsulta = " AND td.CODIGO = ?";

        } else if ((("".equals(codigoTransaccion))
                && (!"".equals(codigoIdentificacion))
                && (("".equals(codigoTipoComprobante))))) {
            condicionConsulta = " AND ti.CODIGO_IDENTIFICACION = ?";
        } else if (((!"".equals(codigoTransaccion))
                && (!"".equals(codigoIdentificacion))
                && (("".equals(codigoTipoComprobante))))) {
            condicionConsulta = " AND dc.CODIGO_DETALLE_CATALOGO = ?"
                    + " AND ti.CODIGO_IDENTIFICACION = ?";
        } else if (((!"".equals(codigoTransaccion))
                && (("".equals(codigoIdentificacion)))
                && (("".equals(codigoTipoComprobante))))) {
            condicionConsulta = " AND dc.CODIGO_DETALLE_CATALOGO = ?";
        } else if (((!"".equals(codigoTransaccion))
                && (("".equals(codigoIdentificacion)))
                && (!"".equals(codigoTipoComprobante)))) {
            condicionConsulta = " AND dc.CODIGO_DETALLE_CATALOGO = ?"
                    + " AND td.CODIGO = ?";
        }
        // Los valores se enlazan en el mismo orden en que aparecen en la condicion
        List<String> parametros = new ArrayList<String>();
        // Each value is added under the same emptiness test as its clause, so the number of
        // parameters always equals the number of placeholders. Example: ("7", "", "1") gives
        // clauses on CODIGO_DETALLE_CATALOGO and td.CODIGO and the parameters ["7", "1"].
        if (!"".equals(codigoTransaccion)) {
            parametros.add(codigoTransaccion);
        }
        if (!"".equals(codigoIdentificacion)) {
            parametros.add(codigoIdentificacion);
        }
        if (!"".equals(codigoTipoComprobante)) {
            parametros.add(codigoTipoComprobante);
        }
        // The filter sits between the fixed join conditions and the ORDER BY. It holds only
        // placeholders, so caller values reach the database only as bound parameters.
        String sqlConsulta = " SELECT ct.codigo_comprobante_transaccion, st.CODIGO_SECUENC_TRANS, dc.CODIGO_DETALLE_CATALOGO, dc.nombre_detalle_catalogo tipo_de_transaccion, ti.CODIGO_IDENTIFICACION, "
                + "ti.descripcion tipo_de_identificacion, td.CODIGO, td.descripcion tipo_de_comprobante, ct.estado "
                + "FROM iva_secuenciales_transacciones st,IVA_COMPROBANTES_TRANSACCIONES ct, ADM_TIPOS_IDENTIFICACION ti, ADM_TIPOS_DOCUMENTOS td, rig_detalle_catalogo dc "
                + "where st.codigo_secuenc_trans = ct.codigo_secuenc_trans and ti.codigo_identificacion=st.codigo_identificacion and td.CODIGO=ct.codigo_tipo_comprobante "
                + "and dc.valor_catalogo=st.codigo_tipo_transaccion and dc.codigo_catalogo_tipo=18 "
                + condicionConsulta
                + " order by ct.CODIGO_COMPROBANTE_TRANSACCION";

        try {
            connection = this.dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            // Every value is bound with setString, even for columns that are read back below with
            // getLong and getInt; any type conversion is left to the database.
            for (int i = 0; i < parametros.size(); i++) {
                sentencia.setString(i + 1, parametros.get(i));
            }
            result = sentencia.executeQuery();
            // Each row is turned into an entry exactly as in buscarTodasListado, with the same
            // four lookups, the same null-column cases and the same getSingleResult failures.
            while (result.next()) {
                //Consulta el IvaSecuencialesTransacciones
                IvaSecuencialesTransacciones resultadoIvaSecuencialTransacciones = new IvaSecuencialesTransacciones();
                Query consultaIvaSecuencialesTransacciones
                        = this.em.createNamedQuery("IvaSecuencialesTransacciones.findByCodigo");
                consultaIvaSecuencialesTransacciones.setParameter("codigo",
                        result.getString("CODIGO_SECUENC_TRANS").toUpperCase());
                resultadoIvaSecuencialTransacciones
                        = (IvaSecuencialesTransacciones) consultaIvaSecuencialesTransacciones
                                .getSingleResult();

                //Consulta el TiposTransacciones
                DetalleCatalogo resultadoTiposTransacciones = new DetalleCatalogo();
                Query consultaTiposTransacciones
                        = this.em.createNamedQuery("DetalleCatalogo.findByCodigo");
                // Bound as a long here too, matching the first method.
                consultaTiposTransacciones.setParameter("codigo",
                        result.getLong("CODIGO_DETALLE_CATALOGO"));
                resultadoTiposTransacciones
                        = (DetalleCatalogo) consultaTiposTransacciones
                                .getSingleResult();

                //Consulta el TiposIdentificacion
                TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
                Query consultaTiposIdentificacion
                        = this.em.createNamedQuery("TiposIdentificacion.findByCodigo");
                consultaTiposIdentificacion.setParameter("codigo",
                        result.getString("codigo_identificacion").toUpperCase());
                resultadoTiposIdentificacion
                        = (TiposIdentificacion) consultaTiposIdentificacion
                                .getSingleResult();

                //Consulta el TiposDocumentos
                TiposDocumentos resultadoTiposComprobante = new TiposDocumentos();
                Query consultaTiposComprobante
                        = this.em.createNamedQuery("TiposDocumentos.findByCodigo");
                consultaTiposComprobante.setParameter("codigo",
                        result.getInt("CODIGO"));
                resultadoTiposComprobante
                        = (TiposDocumentos) consultaTiposComprobante
                                .getSingleResult();

                resultado
                        .add(new IvaComprobantesTransacciones(result.getString("CODIGO_COMPROBANTE_TRANSACCION"),
                                resultadoIvaSecuencialTransacciones, resultadoTiposTransacciones,
                                resultadoTiposIdentificacion, resultadoTiposComprobante,
                                result.getString("estado")));
            }
        } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {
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

        // When no row matches the filters, the result is an empty list, never null.
        return resultado;
    }

    /**
     * metodo para obtener la siguiente llave primaria
     *
     * @return String PK
     * @throws PersistenciaRuntimeException excepcion de persistencia al
     *                                      consultar
     */
    @Override
    public String buscarPkSiguiente() {
        // The named query must return exactly one value, or getSingleResult throws. That value is
        // converted to text with toString, so a null result would throw NullPointerException.
        Query consulta = this.em.createNamedQuery("IvaComprobantesTransacciones.buscarPkSiguiente");

        return consulta.getSingleResult().toString();
    }
}
