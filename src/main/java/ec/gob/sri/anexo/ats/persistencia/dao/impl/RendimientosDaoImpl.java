/*
 * Stores lists of Rendimiento records and finds them again by header code, hash and load state.
 * There are two write paths. persistirRendimientos goes through the inherited entity manager
 * inside a container transaction. persistirRendimientosJDBC takes its own connection from the
 * RigDS data source and sends one batched INSERT built from SQL_RENDIMIENTOS. That JDBC path uses
 * obtenerFechaCarga to convert the load date and hands its statement and connection to
 * cerrarSesion for closing. obtenerPorHash reads through a named query and returns null when
 * nothing matches.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Rendimiento;
import ec.gob.sri.anexo.ats.persistencia.dao.RendimientosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "RendimientosDao/local")
public class RendimientosDaoImpl extends PersistenciaDaoImpl<Rendimiento, String> implements RendimientosDao {

    /**
     * Thirty-two columns are matched by thirty-two placeholders. A placeholder's position is the
     * index used by the setters in persistirRendimientosJDBC, so adding or reordering a column
     * means shifting every later setter index too.
     */
    private static final String SQL_RENDIMIENTOS = "INSERT INTO IRF_RENDIMIENTOS " +
            "(INFORMANTE,ANIO_RENDIMIENTO,MES_RENDIMIENTO,RUC_CI_CLIENTE,TIPO_IDENTIFICACION,CODIGO_TIPO_RENDIMIENTO, " +
            "CODIGO_PROVINCIA,CODIGO_CANTON,TOTAL_DEPOSITO,RENDIMIENTO_GENERADO,TOTAL_RETENCION,ESTADO,FECHA_CARGA, " +
            "SECUENCIAL,ESTADO_WB,HASH_RENDIMIENTO,PORCENTAJE,CODIGO_TIPO_COMPROBA,ESTABLEC_RETENCION,PUNTO_EMI_RETENCION, " +
            "SECUENCIAL_RETENCION,AUTORIZACION_RETENCION,FECHA_EMI_RETENCION,RUC_CI_CLIENTE_ORIGINAL,TIPO_IDENTIFICACION_ORIGINAL, " +
            "CODIGO_RIG_ATS_CABECERA, ESTADO_CARGA, HASH_REGISTRO_DETALLE, HISTORIAL_REGISTRO_ANEXO, PARTE_RELACIONADA, TIPO_RETENIDO,RAZON_SOCIAL) " +
            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
            "  ,?,?,?,?,?" +
            "  ,?,?)";


    private static final Logger log = Logger.getLogger(RendimientosDaoImpl.class);

    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;


    public RendimientosDaoImpl() {
        super(Rendimiento.class);
    }

    /**
     * REQUIRED joins the caller's transaction or starts a new one, so every persist in the list
     * commits or rolls back together.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    @Override
    public void persistirRendimientos(List<Rendimiento> listaRendimientos) {

        for (Rendimiento rendimiento : listaRendimientos) {
            em.persist(rendimiento);
        }
        // Flush sends the pending INSERTs now, so constraint errors show up inside this call.
        // Clear then detaches every managed entity so a large list does not pile up in the
        // persistence context; this also detaches anything else the caller had loaded in the same
        // context.
        em.flush();
        em.clear();

    }

    public void persistirRendimientosJDBC(List<Rendimiento> listaRendimientos) {

        PreparedStatement preparedStament = null;
        Connection connection = null;

        try {

            // The connection comes straight from the data source, so these inserts never pass
            // through the persistence context.
            connection = dataSource.getConnection();
            preparedStament = connection
                    .prepareStatement(SQL_RENDIMIENTOS);

            // One reused statement collects a parameter set per element. For a list of three
            // records the loop queues three inserts, and executeBatch later sends them together.
            for (Rendimiento rendimientos : listaRendimientos) {

                preparedStament.setString(1, rendimientos.getInformante());
                preparedStament.setInt(2, rendimientos.getAnioRendimiento());
                preparedStament.setInt(3, rendimientos.getMesRendimiento());
                preparedStament.setString(4, rendimientos.getRucCiCliente());
                preparedStament.setString(5, rendimientos.getTipoIdentificacion());
                preparedStament.setString(6, rendimientos.getCodigoTipoRendimiento());
                preparedStament.setString(7, rendimientos.getCodigoProvincia());
                preparedStament.setString(8, rendimientos.getCodigoCanton());
                preparedStament.setBigDecimal(9, rendimientos.getTotalDeposito());
                preparedStament.setBigDecimal(10, rendimientos.getRendimientoGenerado());
                preparedStament.setBigDecimal(11, rendimientos.getTotalRetencion());
                preparedStament.setString(12, rendimientos.getEstado());
                // obtenerFechaCarga needs a non-null load date. A null one throws
                // NullPointerException, which is not a SQLException, so it escapes unwrapped; the
                // finally block still closes the resources.
                preparedStament.setTimestamp(13, this.obtenerFechaCarga(rendimientos));
                preparedStament.setString(14, rendimientos.getSecuencial());
                preparedStament.setString(15, rendimientos.getEstadoWb());
                preparedStament.setString(16, rendimientos.getHashRendimiento());
                preparedStament.setBigDecimal(17, rendimientos.getPorcentaje());
                preparedStament.setString(18, rendimientos.getCodigoTipoComproba());
                preparedStament.setString(19, rendimientos.getEstablecRetencion());
                preparedStament.setString(20, rendimientos.getPuntoEmiRetencion());
                preparedStament.setLong(21, rendimientos.getSecuencialRetencion());
                preparedStament.setString(22, rendimientos.getAutorizacionRetencion());
                // The retention issue date is optional: null is bound as SQL null, and otherwise
                // its millisecond value is rewrapped as java.sql.Date.
                preparedStament.setDate(23, rendimientos.getFechaEmiRetencion() == null ? null : new java.sql.Date(rendimientos.getFechaEmiRetencion().getTime()));
                preparedStament.setString(24, rendimientos.getRucCiClienteOriginal());
                preparedStament.setString(25, rendimientos.getTipoIdentificacionOriginal());
                preparedStament.setLong(26, rendimientos.getCodigoCabecera());
                preparedStament.setString(27, rendimientos.getEstadoCarga());
                preparedStament.setString(28, rendimientos.getHashRegistroDetalle());
                preparedStament.setString(29, rendimientos.getHistorialRegistroAnexo());
                preparedStament.setString(30, rendimientos.getParteRel());
                preparedStament.setString(31, rendimientos.getTipoRetenido());
                preparedStament.setString(32, rendimientos.getRazonSocial());
                preparedStament.addBatch();


            }


            // The update counts returned here are discarded. A failing row is reported as
            // SQLException and handled below.
            preparedStament.executeBatch();

            log.trace("RendimientosDao persistidos OK");
        } catch (SQLException e) {
            log.error(e);
            // The unchecked wrapper lets callers skip checked handling, and the original
            // SQLException is kept as the cause.
            throw new PersistenciaRuntimeException("Excepcion al persistir RendimientosDao :", e);
        } finally {
            this.cerrarSesion(preparedStament, connection);
        }
    }

    private java.sql.Timestamp obtenerFechaCarga(Rendimiento rendimientos) {
        // The full time is kept to the millisecond; for example, getTime() of 1500 yields a
        // Timestamp 1500 ms after the epoch.
        return new java.sql.Timestamp(rendimientos.getFechaCarga().getTime());
    }

    /**
     * Cierra los objetos abiertos
     *
     * @param preparedStament
     * @param connection
     */
    private void cerrarSesion(PreparedStatement preparedStament, Connection connection) {
        // Statement and connection are closed in separate try blocks, so a failure closing the
        // statement still lets the connection close. Close errors are only logged, so they never
        // replace an exception already on its way out.
        if (null != preparedStament) {
            try {
                preparedStament.close();
            } catch (SQLException e) {
                log.error("Error al cerrar objeto PreparedStament::", e);
            }
        }
        if (null != connection) {
            try {
                connection.close();
            } catch (SQLException e) {
                log.error("Error en cerrar Conexion::", e);
            }
        }
    }

    @Override
    public Rendimiento obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
        // Taking the first row of getResultList avoids the exceptions getSingleResult throws for
        // zero or several matches. No match returns null, and with duplicates the first row the
        // query yields is returned.
        Query consulta = em.createNamedQuery("Rendimiento.ObtenerPorHashEstado");
        consulta.setParameter("codigoCabecera", codigoCabecera);
        consulta.setParameter("hash", hash);
        consulta.setParameter("estadoCarga", estadoCarga);
        List<?> filas = consulta.getResultList();
        return filas.isEmpty() ? null : (Rendimiento) filas.get(0);
    }
}
