/*
 * Writes Pago rows either through the inherited entity manager em or as one JDBC batch into
 * RIG_ATS_PAGOS, and finds a single Pago by hash, load state and previous annex code. The JDBC
 * path takes a connection from the injected dataSource on each call and releases it through
 * cerrarSesion, whether the batch succeeds or fails.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;
import ec.gob.sri.anexo.ats.persistencia.dao.PagosDao;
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
@LocalBinding(jndiBinding = "PagosDao/local")
public class PagosDaoImpl extends PersistenciaDaoImpl<Pago, Long> implements PagosDao {
	/**
	 * CODIGO_PAGOS takes its value from RIG_SEQ_ATS_PAGOS.NEXTVAL inside the statement, so 14
	 * columns have only 13 placeholders. Setter index 1 is therefore ORIGEN_PAGO, and the setters
	 * must follow the remaining columns in order.
	 */
	private static final String SQL_PAGOS = "INSERT INTO RIG_ATS_PAGOS (CODIGO_PAGOS, ORIGEN_PAGO, "
			+ "CODIGO_ORIGEN, TIPO_DESTINO_PAGO, PAIS_PAGO, DOBLE_TRIBUTACION,  SUJETO_RETENCION, ESTADO_CARGA, "
			+ "HASH_REGISTRO_DETALLE, HISTORIAL_REGISTRO_ANEXO, TIPO_REGIMEN_EXTERIOR, PAIS_REGIMEN_GENERAL, "
			+ "PARAISO_FISCAL, DENOMINACION_REGIMEN) " + "VALUES(RIG_SEQ_ATS_PAGOS.NEXTVAL,?,?,?,?,?,?,?,?,?, "
			+ "?,?,?,?)";

	private static final Logger log = Logger.getLogger(PagosDaoImpl.class);

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	public PagosDaoImpl() {
		super(Pago.class);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirPagos(List<Pago> listaPagos) {
		for (Pago pago : listaPagos) {
			em.persist(pago);
		}

		// flush makes the inserts run within this call so failures surface here, and clear
		// detaches the persisted pagos so that later edits are not tracked.
		em.flush();
		em.clear();
	}

	/**
	 * Each pago becomes one batch entry, sent together by executeBatch. An SQLException is logged
	 * and rethrown as the unchecked PersistenciaRuntimeException, and cerrarSesion runs in finally
	 * on every path.
	 */
	public void persistirPagosJDBC(List<Pago> listaPagos) {
		PreparedStatement preparedStatement = null;
		Connection connection = null;

		try {
			connection = dataSource.getConnection();
			preparedStatement = connection.prepareStatement(SQL_PAGOS);

			for (Pago pagos : listaPagos) {
				preparedStatement.setLong(1, pagos.getOrigenPago());
				preparedStatement.setString(2, pagos.getCodigoOrigen());
				preparedStatement.setInt(3, pagos.getTipoDestinoPago());
				preparedStatement.setString(4, pagos.getPaisPago());
				preparedStatement.setString(5, pagos.getDobleTributacion());
				preparedStatement.setString(6, pagos.getSujetoRetencion());
				preparedStatement.setString(7, pagos.getEstadoCarga());
				preparedStatement.setString(8, pagos.getHashRegistroDetalle());
				preparedStatement.setString(9, pagos.getHistorialRegistroAnexo());
				preparedStatement.setString(10, pagos.getTipoRegimenExterior());
				preparedStatement.setInt(11, pagos.getPaisRegimenGeneral());
				preparedStatement.setInt(12, pagos.getParaisoFiscal());
				preparedStatement.setString(13, pagos.getDenominacionRegimen());
				preparedStatement.addBatch();
			}

			preparedStatement.executeBatch();
			log.trace("PagosDao persistidos OK");
		} catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir los pagos :", e);
		} finally {
			cerrarSesion(preparedStatement, connection);
		}
	}

	/**
	 * Closes the statement first and then the connection, each separately guarded, so one failed
	 * close cannot leave the other open. Errors here are only logged.
	 */
	private void cerrarSesion(PreparedStatement preparedStatement, Connection connection) {
		if (preparedStatement != null) {
			try {
				preparedStatement.close();

			} catch (SQLException e) {
				log.error("Error al cerrar objeto PreparedStament::", e);
			}
		}

		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				log.error("Error en cerrar Conexion::", e);
			}

		}
	}

	@Override
	public Pago obtenerPorHash(String hash, String estadoCarga, String codigoAnexoAnterior) {
		Query consulta = em.createNamedQuery("Pago.ObtenerPorHashEstado");
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		// The format puts a literal % in front of the code: "123" becomes "%123", and null becomes
		// "%null".
		consulta.setParameter("codigoAnexoAnterior", String.format("%%%s", codigoAnexoAnterior));
		List<?> filas = consulta.getResultList();
		// Several matching rows do not throw: the first row returned is used, and an empty result
		// gives null.
		return filas.isEmpty() ? null : (Pago) filas.get(0);
	}
}
