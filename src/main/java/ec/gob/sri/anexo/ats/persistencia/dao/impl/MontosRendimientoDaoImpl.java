/*
 * Writes MontoRendimiento rows either through the inherited entity manager em or as one JDBC batch
 * into RIG_ATS_MONTOS_RENDIMIENTO. Three obtenerPorHash overloads each run a named query and
 * expect at most one row, and all of them throw when several rows match. They differ on a miss:
 * the two overloads keyed by hashRendimiento return null, while the one keyed by the retention
 * voucher code throws. The JDBC path takes a fresh connection from the injected dataSource on each
 * call and closes it in its finally block.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;
import ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Clase que persiste y consulta los datos de RIG_ATS_MONTOS_RENDIMIENTO
 * para el objeto MontoRendimiento. EJBLocal
 */
@Stateless
@LocalBinding(jndiBinding = "MontosRendimientoDao/local")
public class MontosRendimientoDaoImpl extends PersistenciaDaoImpl<MontoRendimiento, Long>
		implements MontosRendimientoDao {

	private static final Logger log = Logger.getLogger(MontosRendimientoDaoImpl.class);

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	public MontosRendimientoDaoImpl() {
		super(MontoRendimiento.class);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirMontosRendimiento(List<MontoRendimiento> listaMontosRendimiento) {
		for (MontoRendimiento montoRendimiento : listaMontosRendimiento) {
			em.persist(montoRendimiento);
		}
		// flush makes the inserts run inside this call so failures surface here, and clear
		// detaches the persisted entities so a long list does not stay managed. Objects in the
		// list are no longer tracked afterwards.
		em.flush();
		em.clear();

	}

	/**
	 * Every row joins one batch that a single executeBatch sends. An SQLException is logged and
	 * rethrown as the unchecked PersistenciaRuntimeException, and the finally block releases
	 * resources on every path.
	 */
	public void persistirMontosRendimientoJDBC(List<MontoRendimiento> listaMontosRendimientos) {

		PreparedStatement preparedStament = null;
		Connection connection = null;
		// The key CODIGO_MONTOS_RENDIMIENTO is bound from the object as a string, not generated by
		// the database, so the caller must supply it. The nine columns match the nine placeholders
		// by position.
		String insertStr = "INSERT INTO RIG_ATS_MONTOS_RENDIMIENTO (CODIGO_MONTOS_RENDIMIENTO,CODIGO_COMPROBANTES_RETENCION,CODIGO_IRF_RENDIMIENTOS,TIPO_RENDIMIENTO,TOTAL_DEPOSITO, RENDIMIENTO_GENERADO,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO) VALUES(?,?,?,?,?,?,?,?,?)";

		try {
			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(insertStr);

			for (MontoRendimiento montosRendimiento : listaMontosRendimientos) {
				preparedStament.setString(1, montosRendimiento.getCodigoMontosRendimiento());
				// Only the voucher's numeric code is stored. A MontoRendimiento without its
				// comprobanteRetencion set throws NullPointerException here, outside the
				// SQLException handler.
				preparedStament.setLong(2,
						montosRendimiento.getComprobanteRetencion().getCodigoComprobantesRetencion());
				preparedStament.setString(3, montosRendimiento.getCodigoIrfRendimientos());
				preparedStament.setString(4, montosRendimiento.getTipoRendimiento());
				// setBigDecimal passes the amounts as exact decimals, with no rounding through
				// double.
				preparedStament.setBigDecimal(5, montosRendimiento.getTotalDeposito());
				preparedStament.setBigDecimal(6, montosRendimiento.getRendimientoGenerado());
				preparedStament.setString(7, montosRendimiento.getEstadoCarga());
				preparedStament.setString(8, montosRendimiento.getHashRegistroDetalle());
				preparedStament.setString(9, montosRendimiento.getHistorialRegistroAnexo());
				preparedStament.addBatch();
			}

			preparedStament.executeBatch();
			log.trace("MontosRendimientoDao persistidos OK");
		} catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir MontosRendimientoDao :", e);
		} finally {
			// The statement is closed before the connection, each close guarded on its own. A
			// failed statement close therefore still closes the connection, and close errors are
			// only logged.
			if (preparedStament != null) {
				try {
					preparedStament.close();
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

	}

	/**
	 * This overload throws if several rows match. If no row matches, it logs and returns null;
	 * any other failure reaches the caller. Callers must handle null.
	 */
	@Override
	public MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga,
			String tipoRendimiento) {
		try {
			Query consulta = em.createNamedQuery("MontoRendimiento.ObtenerPorRendimientoHashEstado");
			consulta.setParameter("hashRendimiento", hashRendimiento);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);
			consulta.setParameter("tipoRendimiento", tipoRendimiento);
			// getSingleResult throws NoResultException for zero rows and NonUniqueResultException
			// for more than one. The two catches below map these to the outcomes the method
			// promises.
			return (MontoRendimiento) consulta.getSingleResult();
		} catch (NonUniqueResultException e) {
			log.error("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,TipoRendimiento:"
					+ tipoRendimiento + " ,Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException(
					"obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
							+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga
							+ " ,TipoRendimiento:" + tipoRendimiento,
					e);
		} catch (NoResultException e) {
			log.error("obtenerPorHash() --> No existe registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,TipoRendimiento:"
					+ tipoRendimiento + " ,Mensaje Error:::" + e.getMessage());
			return null;
		}
	}

	/**
	 * Unlike the two overloads keyed by hashRendimiento, this one never returns null: a found row
	 * is returned, and every failure ends in PersistenciaRuntimeException.
	 */
	@Override
	public MontoRendimiento obtenerPorHash(long codigoComprobanteRetencion, String hash, String estadoCarga) {
		try {
			Query consulta = em.createNamedQuery("MontoRendimiento.ObtenerPorComprobanteHashEstado");
			consulta.setParameter("codigoComprobante", codigoComprobanteRetencion);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);
			return (MontoRendimiento) consulta.getSingleResult();
		} catch (NonUniqueResultException e) {
			log.error("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: codigoComprobanteRetencion:"
					+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga
					+ " ,Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException(
					"obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: codigoComprobanteRetencion:"
							+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga,
					e);
		} catch (Exception e) {
			log.error("obtenerPorHash() --> No existe registro de MontoRendimiento para:: codigoComprobanteRetencion:"
					+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga
					+ " ,Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException(
					"obtenerPorHash() --> No existe un registro de MontoRendimiento para:: codigoComprobanteRetencion:"
							+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga,
					e);
		}
	}

	/**
	 * Handles results like the four-argument overload but uses a different named query and no
	 * tipoRendimiento. Zero matches yield null, and several matches throw.
	 */
	@Override
	public MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga) {
		try {
			Query consulta = em.createNamedQuery("MontoRendimiento.ObtenerPorRendimientoHashEstadoComprobante");
			consulta.setParameter("hashRendimiento", hashRendimiento);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);
			return (MontoRendimiento) consulta.getSingleResult();
		} catch (NonUniqueResultException e) {
			log.error("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + ",Mensaje Error:::"
					+ e.getMessage());
			throw new PersistenciaRuntimeException(
					"obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
							+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga,
					e);
		} catch (NoResultException e) {
			log.error("obtenerPorHash() --> No existe registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,Mensaje Error:::"
					+ e.getMessage());
			return null;
		}
	}

}
