/*
 * Lists rows of iva_secuenciales_comprobantes joined to their comprobante type and tax-credit
 * tables, and turns each row into an IvaSecuencialesComprobantes that holds full entities for both
 * codes. Each of the three listing methods follows the same path: take a connection from the
 * container DataSource, run plain JDBC SQL, resolve the two codes of every row through named
 * queries on the inherited em, and add the built object to a fresh list. The listings differ only
 * in their filter: none, a case-insensitive substring of the credit description, or an exact
 * comprobante-type code. In each of them an SQLException is logged and rethrown as
 * PersistenciaRuntimeException, and the result set, statement and connection are closed in
 * finally. buscarPkSiguiente uses only the em and returns the single result of a named query as
 * text.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.IvaCreditosTributario;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes;
import ec.gob.sri.anexo.ats.modelo.IvaTiposComprobantes;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesComprobantesDAO;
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
 * un listado especifico de los elementos de la entidad  SecuencialesComprobantes buscados
 * .
 *
 * @see ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes
 * @see ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesComprobantesDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoSecuencialesComprobantesDAO/local")
public class ListadoSecuencialesComprobantesDAO extends GenericDAOAts<IvaSecuencialesComprobantes, String>
        implements IListadoSecuencialesComprobantesDAO {
    /**
     * Name of the parameter that both findByCodigo named queries receive; the lookups in all three
     * listing methods bind the row's code under this name.
     */
    private static final String CODIGO = "codigo";
    private static final Logger LOG = Logger.getLogger(ListadoSecuencialesComprobantesDAO.class);

    /** Fuente de conexiones a la base de datos. */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Consulta el listado completo de la tabla IVA_SECUENCIALES_COMPROBANTES
     * junto con su tipo de comprobante y credito tributario.
     *
     * @return lista de secuenciales comprobantes
     */
    @Override
    public List<IvaSecuencialesComprobantes> buscarTodasListado() {
        // The three handles start as null so the finally block can tell which ones were really
        // opened; if getConnection fails, all stay null and nothing is closed.
        ResultSet result = null;
        Statement sentencia = null;
        Connection connection = null;
        // Only filled and returned, so a query that matches no rows yields an empty list, not
        // null.
        List<IvaSecuencialesComprobantes> resultado = new ArrayList<IvaSecuencialesComprobantes>();
        // Because these are inner joins, a sequence row whose type or credit code has no match in
        // the other two tables is left out. Rows come sorted by comprobante type, then by credit
        // code.
        String sqlConsulta = " SELECT sc.codigo_secuenc_compro, sc.codigo_tipo_comprobante, "
                + "tc.descripcion tipo_comprobante, sc.codigo_credito_tributario, "
                + "ct.descripcion credito_tributario, sc.estado "
                + "FROM iva_secuenciales_comprobantes sc, iva_tipos_comprobantes tc, iva_creditos_tributarios ct "
                + "WHERE  sc.codigo_tipo_comprobante = tc.codigo_tipo_comprobante AND "
                + "sc.codigo_credito_tributario = ct.codigo_credito_tributario "
                + "ORDER BY sc.codigo_tipo_comprobante, sc.codigo_credito_tributario";

        try {
            connection = dataSource.getConnection();
            // A plain Statement is enough here because this SQL has no markers to bind.
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);

            // Each row adds two queries through em, one for each code, on top of the JDBC query,
            // so 10 rows mean 20 lookups.
            while (result.next()) {
                IvaTiposComprobantes resultadoIvaTiposComprobantes = new IvaTiposComprobantes();
                Query consultaTiposComprobantes = em
                        .createNamedQuery("IvaTiposComprobantes.findByCodigo");
                // The stored code is upper-cased before binding, so a row holding 'ab' is looked
                // up as 'AB'.
                consultaTiposComprobantes.setParameter(CODIGO, result
                        .getString("codigo_tipo_comprobante").toUpperCase());
                // getSingleResult throws NoResultException when no entity matches and
                // NonUniqueResultException when several do. Neither is an SQLException, so it
                // passes the catch below, but the finally block still closes the JDBC handles.
                resultadoIvaTiposComprobantes = (IvaTiposComprobantes) consultaTiposComprobantes
                        .getSingleResult();

                IvaCreditosTributario resultadoIvaCreditosTributarios = new IvaCreditosTributario();
                Query consultaCreditosTributarios = em
                        .createNamedQuery("IvaCreditosTributario.findByCodigo");
                consultaCreditosTributarios.setParameter(CODIGO, result
                        .getString("codigo_credito_tributario").toUpperCase());
                resultadoIvaCreditosTributarios = (IvaCreditosTributario) consultaCreditosTributarios
                        .getSingleResult();

                // Pairs the row's own key and estado with the two entities just fetched; the list
                // keeps the SQL ordering.
                resultado.add(new IvaSecuencialesComprobantes(result
                        .getString("codigo_secuenc_compro"), resultadoIvaTiposComprobantes,
                        resultadoIvaCreditosTributarios, result.getString("estado")));
            }
        } catch (SQLException e) {
            // Only SQLException is translated. The original exception travels as the cause of the
            // runtime exception, so callers need no checked handling.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {

            // Closed in the reverse order of opening, each in its own try, so a failing close is
            // only logged and the later handles, the connection last, are still closed.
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
     * Este metodo sirve para consultar el listado de IVA secuenciales comprobantes de acuerdo al
     * string ingresado
     *
     * @param creditoTributario
     * @return lista de secuenciales comprobantes
     * @see java.util.List
     */
    @Override
    public List<IvaSecuencialesComprobantes> buscarListadoPorCreditoTributario(
                                                                               String creditoTributario) {
        // Same handle, lookup and cleanup scheme as buscarTodasListado; only the WHERE filter and
        // its bound value differ.
        ResultSet result = null;
        PreparedStatement sentencia = null;
        Connection connection = null;
        List<IvaSecuencialesComprobantes> resultado = new ArrayList<IvaSecuencialesComprobantes>();
        // The description is upper-cased in SQL and compared with LIKE against an upper-cased
        // pattern, so the match ignores case on both sides. The caller's text reaches the database
        // only through the ? marker.
        String sqlConsulta = new StringBuilder()
                .append(
                    " SELECT sc.codigo_secuenc_compro, sc.codigo_tipo_comprobante, "
                            + "tc.descripcion tipo_comprobante, sc.codigo_credito_tributario, "
                            + "ct.descripcion credito_tributario, sc.estado "
                            + "FROM iva_secuenciales_comprobantes sc, iva_tipos_comprobantes tc, iva_creditos_tributarios ct "
                            + "WHERE  sc.codigo_tipo_comprobante = tc.codigo_tipo_comprobante AND "
                            + "sc.codigo_credito_tributario = ct.codigo_credito_tributario AND UPPER(ct.descripcion) LIKE ?")
                .append(" ORDER BY sc.codigo_tipo_comprobante, sc.codigo_credito_tributario")
                .toString();
        // Wraps the upper-cased input in % so it matches anywhere in the description: 'iva'
        // becomes '%IVA%'. An empty string gives '%%', which matches every non-null description. A
        // null argument throws NullPointerException here, before any connection is opened. A % or
        // _ inside the input also works as a wildcard.
        String patron = "%" + creditoTributario.toUpperCase() + "%";
        try {
            connection = dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            sentencia.setString(1, patron);
            result = sentencia.executeQuery();

            // Each matching row becomes an object exactly as in buscarTodasListado, with the same
            // two lookups and the same exceptions when a code has no single entity.
            while (result.next()) {
                IvaTiposComprobantes resultadoIvaTiposComprobantes = new IvaTiposComprobantes();
                Query consultaTiposComprobantes = em
                        .createNamedQuery("IvaTiposComprobantes.findByCodigo");
                consultaTiposComprobantes.setParameter(CODIGO, result
                        .getString("codigo_tipo_comprobante").toUpperCase());
                resultadoIvaTiposComprobantes = (IvaTiposComprobantes) consultaTiposComprobantes
                        .getSingleResult();

                IvaCreditosTributario resultadoIvaCreditosTributarios = new IvaCreditosTributario();
                Query consultaCreditosTributarios = em
                        .createNamedQuery("IvaCreditosTributario.findByCodigo");
                consultaCreditosTributarios.setParameter(CODIGO, result
                        .getString("codigo_credito_tributario").toUpperCase());
                resultadoIvaCreditosTributarios = (IvaCreditosTributario) consultaCreditosTributarios
                        .getSingleResult();
                resultado.add(new IvaSecuencialesComprobantes(result
                        .getString("codigo_secuenc_compro"), resultadoIvaTiposComprobantes,
                        resultadoIvaCreditosTributarios, result.getString("estado")));
            }
        } catch (SQLException e) {
            // Same translation as the other listings: log, then wrap in
            // PersistenciaRuntimeException with the cause kept.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {

            // Same reverse-order closing, each close guarded on its own so the connection is
            // always attempted.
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
     * Este metodo sirve para consultar el listado de IVA secuenciales comprobantes de
     * acuerdo al string ingresado
     *
     * @param codigoTipoComprobante
     * @return lista de secuenciales comprobantes
     * @see java.util.List
     */
    @Override
    public List<IvaSecuencialesComprobantes> buscarListadoPorTipoComprobante(
                                                                               String codigoTipoComprobante) {
        ResultSet result = null;
        PreparedStatement sentencia = null;
        Connection connection = null;
        List<IvaSecuencialesComprobantes> resultado = new ArrayList<IvaSecuencialesComprobantes>();
        // Filters on exact equality of the comprobante-type code. Because every returned row then
        // has that same type, the ORDER BY in practice sorts by credit code.
        String sqlConsulta = new StringBuilder()
                .append(
                    " SELECT sc.codigo_secuenc_compro, sc.codigo_tipo_comprobante, "
                            + "tc.descripcion tipo_comprobante, sc.codigo_credito_tributario, "
                            + "ct.descripcion credito_tributario, sc.estado "
                            + "FROM iva_secuenciales_comprobantes sc, iva_tipos_comprobantes tc, iva_creditos_tributarios ct "
                            + "WHERE  sc.codigo_tipo_comprobante = tc.codigo_tipo_comprobante AND "
                            + "sc.codigo_credito_tributario = ct.codigo_credito_tributario AND sc.codigo_tipo_comprobante = ?")
                .append(" ORDER BY sc.codigo_tipo_comprobante, sc.codigo_credito_tributario")
                .toString();

        try {
            connection = dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            // The argument is bound as given, with no upper-casing or wildcards. A null binds SQL
            // NULL, and '= NULL' is never true, so the list comes back empty.
            sentencia.setString(1, codigoTipoComprobante);
            result = sentencia.executeQuery();

            // Rows are built as in the other listings, so N matches cost 2N extra named-query
            // lookups.
            while (result.next()) {
                IvaTiposComprobantes resultadoIvaTiposComprobantes = new IvaTiposComprobantes();
                Query consultaTiposComprobantes = em
                        .createNamedQuery("IvaTiposComprobantes.findByCodigo");
                consultaTiposComprobantes.setParameter(CODIGO, result
                        .getString("codigo_tipo_comprobante").toUpperCase());
                resultadoIvaTiposComprobantes = (IvaTiposComprobantes) consultaTiposComprobantes
                        .getSingleResult();

                IvaCreditosTributario resultadoIvaCreditosTributarios = new IvaCreditosTributario();
                Query consultaCreditosTributarios = em
                        .createNamedQuery("IvaCreditosTributario.findByCodigo");
                consultaCreditosTributarios.setParameter(CODIGO, result
                        .getString("codigo_credito_tributario").toUpperCase());
                resultadoIvaCreditosTributarios = (IvaCreditosTributario) consultaCreditosTributarios
                        .getSingleResult();
                resultado.add(new IvaSecuencialesComprobantes(result
                        .getString("codigo_secuenc_compro"), resultadoIvaTiposComprobantes,
                        resultadoIvaCreditosTributarios, result.getString("estado")));
            }
        } catch (SQLException e) {
            // An SQLException from any step, including the failure to get a connection, ends here
            // and is rethrown unchecked.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
        } finally {

            // Closing follows the same order and per-handle guarding as the other two listings.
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
        // Depends on the named query declared for IvaSecuencialesComprobantes giving exactly one
        // value; getSingleResult throws otherwise.
        Query consulta = em
                .createNamedQuery("IvaSecuencialesComprobantes.buscarPkSiguiente");
        // Whatever object the query yields is turned into text with toString, so a numeric key
        // reaches the caller as its decimal string.
        return consulta.getSingleResult().toString();
    }
}
