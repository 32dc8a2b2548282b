/*
 * Stores and looks up ValorFideicomiso records. persistirValoresFideicomisos persists a list
 * through the inherited entity manager in one container transaction, then flushes and clears it.
 * persistirValoresFideicomisosJDBC instead opens a connection from the RigDS data source and
 * inserts the whole list into IVA_VALOR_FIDEICOMISOS as one JDBC batch, using obtenerFechaCarga
 * for the load time and closing its resources in a finally block. obtenerPorHash returns the first
 * record matching the trust hash, record hash and load state, or null.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ValorFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.dao.ValoresFideicomisosDao;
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
@LocalBinding(jndiBinding = "ValoresFideicomisosDao/local")
public class ValoresFideicomisosDaoImpl extends PersistenciaDaoImpl<ValorFideicomiso, String> implements ValoresFideicomisosDao {

    private static final Logger log = Logger.getLogger(ValoresFideicomisosDaoImpl.class);

    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    public ValoresFideicomisosDaoImpl() {
        super(ValorFideicomiso.class);
    }

    /**
     * REQUIRED makes the list persist inside the caller's transaction, or a new one, so a failing
     * element rolls back the others too.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    @Override
    public void persistirValoresFideicomisos(List<ValorFideicomiso> listaValoresFideicomiso) {

        for (ValorFideicomiso valorFideicomiso : listaValoresFideicomiso) {
            em.persist(valorFideicomiso);
        }
        // Flush surfaces insert errors inside this call, and clear then detaches all managed
        // entities, including any the caller loaded earlier in the same context.
        em.flush();
        em.clear();

    }

    public void persistirValoresFideicomisosJDBC(List<ValorFideicomiso> listaValoresFideicomisos) {

        PreparedStatement preparedStament = null;
        Connection connection = null;
        // Seventeen columns and seventeen placeholders; each setter index below is the column's
        // position in this list.
        String insertStr = "INSERT INTO IVA_VALOR_FIDEICOMISOS (HASH_VALOR_FIDEICOMISO,HASH_FIDEICOMISOS,CODIGO_TIPO_FIDEICOMISO,TOTAL_FIDEICOMISO, VALOR_INDIVIDUAL,PORCENTAJE_RETENCION,VALOR_RETENCION,ESTADO,CODIGO_OPERATIVO, PERIODO,INFORMANTE,ANIO,FECHA_CARGA,SECUENCIAL,ESTADO_CARGA, HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        try {

            connection = dataSource.getConnection();
            preparedStament = connection
                    .prepareStatement(insertStr);

            // Every element becomes one batch entry on the single reused statement, and the
            // database sees them only at executeBatch.
            for (ValorFideicomiso valoresFideicomisos : listaValoresFideicomisos) {

                preparedStament.setString(1, valoresFideicomisos.getHashValorFideicomiso());
                preparedStament.setString(2, valoresFideicomisos.getHashFideicomisos());
                preparedStament.setLong(3, valoresFideicomisos.getCodigoTipoFideicomiso());
                preparedStament.setBigDecimal(4, valoresFideicomisos.getTotalFideicomiso());
                preparedStament.setBigDecimal(5, valoresFideicomisos.getValorIndividual());
                preparedStament.setBigDecimal(6, valoresFideicomisos.getPorcentajeRetencion());
                preparedStament.setBigDecimal(7, valoresFideicomisos.getValorRetencion());
                preparedStament.setString(8, valoresFideicomisos.getEstado());
                preparedStament.setString(9, valoresFideicomisos.getCodigoOperativo());
                preparedStament.setInt(10, valoresFideicomisos.getPeriodo());
                preparedStament.setString(11, valoresFideicomisos.getInformante());
                preparedStament.setInt(12, valoresFideicomisos.getAnio());
                // The load time is required: a null load date makes obtenerFechaCarga throw
                // NullPointerException, which bypasses the SQLException catch, though finally
                // still closes the resources.
                preparedStament.setTimestamp(13, this.obtenerFechaCarga(valoresFideicomisos));
                preparedStament.setString(14, valoresFideicomisos.getSecuencial());
                preparedStament.setString(15, valoresFideicomisos.getEstadoCarga());
                preparedStament.setString(16, valoresFideicomisos.getHashRegistroDetalle());
                preparedStament.setString(17, valoresFideicomisos.getHistorialRegistroAnexo());
                preparedStament.addBatch();

            }

            // The update counts are not checked; any SQLException is logged and rethrown unchecked
            // with its cause.
            preparedStament.executeBatch();

            log.trace("ValorFideicomisos persistidos OK");
        } catch (SQLException e) {
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir ValorFideicomisos :", e);
        } finally {

            // Each close has its own try block so the connection is released even if closing the
            // statement fails. Close errors are only logged.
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

    private java.sql.Timestamp obtenerFechaCarga(ValorFideicomiso valoresFideicomisos) {
        // The Timestamp keeps the load time to the millisecond; a getTime() of 1500 gives 1500 ms
        // after the epoch.
        return new java.sql.Timestamp(valoresFideicomisos.getFechaCarga().getTime());
    }

    @Override
    public ValorFideicomiso obtenerPorHash(String hashFideicomiso, String hash, String estadoCarga) {
        Query consulta = em.createNamedQuery("ValorFideicomiso.ObtenerPorHashEstado");
        consulta.setParameter("hashFideicomiso", hashFideicomiso);
        consulta.setParameter("hash", hash);
        consulta.setParameter("estadoCarga", estadoCarga);
        // Reading a list instead of a single result means no match returns null and duplicates
        // return the first row rather than throwing.
        List<?> filas = consulta.getResultList();
        return filas.isEmpty() ? null : (ValorFideicomiso) filas.get(0);
    }
}
