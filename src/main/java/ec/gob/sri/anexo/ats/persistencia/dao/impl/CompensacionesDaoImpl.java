/*
 * Bulk-inserts Compensacion rows with one JDBC batch on the RigDS data source, outside the JPA
 * context inherited from PersistenciaDaoImpl. One statement is prepared; for each element eight
 * values are bound and queued, and the batch is sent once after the loop. The primary key comes
 * from the database sequence RIG_SEQ_ATS_COMPENSACION, so the objects need no key and are not
 * given the one assigned.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;
import ec.gob.sri.anexo.ats.persistencia.dao.CompensacionesDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "CompensacionesDao/local")
public class CompensacionesDaoImpl extends PersistenciaDaoImpl<Compensacion, String>
        implements CompensacionesDao {
    private static final Logger log = Logger.getLogger(CompensacionesDaoImpl.class);

    public CompensacionesDaoImpl() {
        super(Compensacion.class);
    }

    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    @Override
    public void persistirCompensaciones(
            List<Compensacion> listaCompensaciones) {
        PreparedStatement preparedStament = null;
        Connection connection = null;

        // Placeholders start after the sequence column, so parameter 1 binds MODULO_ORIGEN, not
        // the key; for a three-element list NEXTVAL is evaluated three times, once per row.
        String insertStr = "INSERT INTO RIG_ATS_COMPENSACION (CODIGO_RIG_ATS_COMPENSACION, MODULO_ORIGEN ,HASH_ORIGEN, CODIGO_PERIODO, RUC_INFORMANTE, ESTADO_CARGA, TIPO,  MONTO, HISTORIAL_REGISTRO_ANEXO)"
                + " VALUES(RIG_SEQ_ATS_COMPENSACION.NEXTVAL,?,?,?,?,?,?,?,?)";

        try {
            connection = dataSource.getConnection();
            preparedStament = connection.prepareStatement(insertStr);

            // A null list throws NullPointerException here rather than
            // PersistenciaRuntimeException; an empty list queues nothing, so executeBatch inserts
            // no rows.
            for (Compensacion compensacion : listaCompensaciones) {

                preparedStament.setInt(1, compensacion.getModuloOrigen());
                preparedStament.setString(2, compensacion.getHashOrigen());
                preparedStament.setInt(3, compensacion.getCodigoPeriodo());
                preparedStament.setString(4, compensacion.getRucInformante());
                preparedStament.setString(5, compensacion.getEstadoCarga());
                preparedStament.setString(6, compensacion.getTipo());
                preparedStament.setBigDecimal(7, compensacion.getMonto());
                preparedStament.setString(8, compensacion.getHistorialRegistroAnexo());

                // addBatch records the current bindings, which lets the same statement be rebound
                // for the next element.
                preparedStament.addBatch();

            }
            // A failing row makes executeBatch throw BatchUpdateException, a SQLException caught
            // below; whether earlier rows stay inserted depends on the driver and the surrounding
            // transaction.
            preparedStament.executeBatch();

        } catch (SQLException e) {
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir Compensacion :", e);
        } finally {

            // Same close order as CabeceraDaoImpl, statement then connection, each guarded
            // separately.
            if (preparedStament != null) {
                try {
                    preparedStament.close();
                } catch (SQLException e) {
                    log.error("Error al cerrar objeto PreparedStament de Compensacion::", e);
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    log.error("Error en cerrar Conexion de Compensacion::", e);
                }
            }
        }

    }


}
