/*
 * Saves and queries RetencionOtro records and rewrites their origin hash in bulk.
 * persistirRetenciones writes through the inherited entity manager in a container transaction.
 * persistirRetencionesJDBC opens its own connection from the RigDS data source, sends one batched
 * INSERT into AIR_RETENCIONES_OTROS, and closes the statement and connection itself in a finally
 * block. obtenerPorHash expects exactly one match and turns anything else into an exception.
 * modificarHashOrigen changes hashOrigen for one informant, period and load state without loading
 * the rows.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.RetencionOtro;
import ec.gob.sri.anexo.ats.persistencia.dao.RetencionesOtroDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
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
@LocalBinding(jndiBinding = "RetencionesOtroDao/local")
public class RetencionesOtroDaoImpl extends PersistenciaDaoImpl<RetencionOtro, String> implements RetencionesOtroDao {

    private static final Logger log = Logger.getLogger(RetencionesOtroDaoImpl.class);

    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    public RetencionesOtroDaoImpl() {
        super(RetencionOtro.class);
    }

    /**
     * REQUIRED joins an existing caller transaction or opens one, so the whole list is saved or
     * rolled back as a unit.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    @Override
    public void persistirRetenciones(List<RetencionOtro> listaRetenciones) {

        for (RetencionOtro retencion : listaRetenciones) {
            em.persist(retencion);
        }
        // Flushing makes insert errors appear inside this call. Clearing then detaches every
        // managed entity in the shared context, not only the ones persisted here.
        em.flush();
        em.clear();

    }

    public void persistirRetencionesJDBC(List<RetencionOtro> listaRetenciones) {

        PreparedStatement preparedStament = null;
        Connection connection = null;
        // Twenty-six columns and twenty-six placeholders. The setter indices below follow this
        // column order, so a new column needs a new placeholder and updated indices after it.
        String insertStr = "INSERT INTO AIR_RETENCIONES_OTROS (INFORMANTE,MES_RETENCION,VALOR_RETENIDO,BASE_IMPONIBLE,RUC_CED_PAS_RETENIDO,NUMERO_RETENCIONES, ANIO_RETENCION,CODIGO_TIPO_RETENCION,CODIGO_TIPO_IDENTIFICACION,ESTADO,HASH_OTROS,SECUENCIAL, ESTADO_WB,HASH_ORIGEN,ORIGEN_RETENCION,PORCENTAJE,FECHA_CARGA,PERIODO,ANIO,CODIGO_OPERATIVO, FECHA_PAGO_DIVIDENDO,MONTO_IR_PAGADO_DIVIDENDO,ANIO_UTILIDADES_DIVIDENDO,ESTADO_CARGA, HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        try {

            connection = dataSource.getConnection();
            preparedStament = connection
                    .prepareStatement(insertStr);

            // Each element adds one parameter set through addBatch, and nothing reaches the
            // database until executeBatch runs after the loop.
            for (RetencionOtro retenciones : listaRetenciones) {

                preparedStament.setString(1, retenciones.getInformante());
                preparedStament.setString(2, retenciones.getMesRetencion());
                preparedStament.setBigDecimal(3, retenciones.getValorRetenido());
                preparedStament.setBigDecimal(4, retenciones.getBaseImponible());
                preparedStament.setString(5, retenciones.getRucCedPasRetenido());
                preparedStament.setLong(6, retenciones.getNumeroRetenciones());
                preparedStament.setString(7, retenciones.getAnioRetencion());
                preparedStament.setString(8, retenciones.getCodigoTipoRetencion());
                preparedStament.setString(9, retenciones.getCodigoTipoIdentificacion());
                preparedStament.setString(10, retenciones.getEstado());
                preparedStament.setString(11, retenciones.getHashOtros());
                preparedStament.setString(12, retenciones.getSecuencial());
                preparedStament.setString(13, retenciones.getEstadoWb());
                preparedStament.setString(14, retenciones.getHashOrigen());
                preparedStament.setString(15, retenciones.getOrigenRetencion());
                preparedStament.setBigDecimal(16, retenciones.getPorcentaje());
                // The load date is optional here and is bound date-only through setDate, with null
                // becoming SQL null. The same local is reused for the dividend payment date at
                // index 21.
                java.util.Date fecha = retenciones.getFechaCarga();
                preparedStament.setDate(17, fecha == null ? null : new java.sql.Date(fecha.getTime()));
                preparedStament.setInt(18, retenciones.getPeriodo());
                // getAnio returns a wrapper that may be null, and passing that to setInt would
                // unbox it and throw. So a null year is sent as an SQL INTEGER null instead.
                if (retenciones.getAnio() == null) {
                    preparedStament.setNull(19, Types.INTEGER);
                } else {
                    preparedStament.setInt(19, retenciones.getAnio());
                }
                preparedStament.setString(20, retenciones.getCodigoOperativo());

                fecha = retenciones.getFechaPagoDividendo();
                preparedStament.setDate(21, fecha == null ? null : new java.sql.Date(fecha.getTime()));
                preparedStament.setBigDecimal(22, retenciones.getMontoIrPagadoDividendo());
                // The same guard applies to the dividend profits year, bound as BIGINT to match
                // the setLong used when it is present.
                if (retenciones.getAnioUtilidadesDividendo() == null) {
                    preparedStament.setNull(23, Types.BIGINT);
                } else {
                    preparedStament.setLong(23, retenciones.getAnioUtilidadesDividendo());
                }
                preparedStament.setString(24, retenciones.getEstadoCarga());
                preparedStament.setString(25, retenciones.getHashRegistroDetalle());
                preparedStament.setString(26, retenciones.getHistorialRegistroAnexo());
                preparedStament.addBatch();
            }

            // All queued rows are sent in one call and the returned counts are ignored. Any
            // SQLException is logged and rethrown unchecked with the cause kept.
            preparedStament.executeBatch();

            log.trace("Retenciones persistidas OK");
        } catch (SQLException e) {
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir las retenciones :", e);
        } finally {

            // The two closes sit in separate try blocks, so a failed statement close still
            // releases the connection. Close errors are only logged, leaving any exception from
            // the try block as the one that propagates.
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
    }

    @Override
    public RetencionOtro obtenerPorHash(String hashOrigen, String hash, String estadoCarga) {
        try {
            Query consulta = em.createNamedQuery("RetencionOtro.ObtenerPorHashEstado");
            // The hashOrigen argument is bound to the named parameter codigoOrigen, so the named
            // query must declare that name.
            consulta.setParameter("codigoOrigen", hashOrigen);
            consulta.setParameter("hash", hash);
            consulta.setParameter("estadoCarga", estadoCarga);
            // getSingleResult throws when no row or several rows match. The catch logs the three
            // search values and rethrows, so a missing record reaches the caller as
            // PersistenciaRuntimeException rather than null.
            return (RetencionOtro) consulta.getSingleResult();
        } catch (Exception e) {
            log.error("obtenerPorHash() --> ERROR al consultar por hash de Retenciones Otros:::: para el hashOrigen:" + hashOrigen + " ,Hash:" + hash + " ,EstadoCarga:" + estadoCarga + ", Mensaje:::" + e.getMessage());
            throw new PersistenciaRuntimeException("obtenerPorHash() --> ERROR al consultar por hash::::", e);
        }
    }

    @Override
    public void modificarHashOrigen(String hashOrigenNuevo, String hashOrigenAnterior, String estadoCarga, String idInformante, int periodo) {

        // This bulk JPQL update changes rows in the database directly, so RetencionOtro entities
        // already loaded in the persistence context keep the old hashOrigen. Only rows matching
        // all four conditions change, and if none match nothing is updated and no error is raised.
        Query consulta = em.createQuery("Update RetencionOtro o set o.hashOrigen = :hashOrigenNuevo where o.estadoCarga = :estadoCarga and o.hashOrigen = :hashOrigenAnterior and o.informante =:informante and o.periodo =:periodo");
        consulta.setParameter("hashOrigenNuevo", hashOrigenNuevo);
        consulta.setParameter("hashOrigenAnterior", hashOrigenAnterior);
        consulta.setParameter("estadoCarga", estadoCarga);
        consulta.setParameter("informante", idInformante);
        consulta.setParameter("periodo", periodo);
        consulta.executeUpdate();
        // executeUpdate has already run the update; the flush pushes any other pending changes
        // held by the context.
        em.flush();

    }

}
