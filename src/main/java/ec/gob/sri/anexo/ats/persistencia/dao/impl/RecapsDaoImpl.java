/*
 * Writes lists of Recap entities to the database and looks one up by header code, hash and load
 * state. There are two write paths. persistirRecaps hands each entity to the inherited JPA entity
 * manager em. persistirRecapsJDBC builds one batched INSERT into ITC_RECAPS on its own connection
 * from the injected dataSource, converts date fields with the obtenerFecha helpers and releases
 * resources through cerrarSesion. Rows written by the JDBC path never pass through em, so they are
 * not managed entities afterwards.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Recap;
import ec.gob.sri.anexo.ats.persistencia.dao.RecapsDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.Date;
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
@LocalBinding(jndiBinding = "RecapsDao/local")
public class RecapsDaoImpl extends PersistenciaDaoImpl<Recap, String> implements RecapsDao {

	/**
	 * Names 49 columns in a fixed order, and the index given to each setter in persistirRecapsJDBC
	 * is the position of its column here. Adding, removing or reordering a column means
	 * renumbering every setter after it.
	 */
	private final static String SQL_RECAP = "INSERT INTO ITC_RECAPS "
			+ "(INFORMANTE,CODIGO_TARJETA,NUMERO_RECAP,RUC_ESTABLECIMIENTO,FECHA_EMISION,FECHA_PAGO,VALOR_BRUTO,COMISION,"
			+ "VALOR_NETO_PAGADO,RETENCION_IVA30,RETENCION_IVA70,RETENCION_IVA100,RETENCION_FUENTE1,RETENCION_FUENTE01,"
			+ "ESTADO,ANIO,MES,FECHA_CARGA,SECUENCIAL,CODIGO_SECUENC_TRANS,CODIGO_TIPO_COMPROBA,CONSUMO_CERO,MONTO_IVA,"
			+ "CONSUMO_GRAVADO,TOTAL_CONSUMO,NUMERO_VOUCHERS,ESTABLECIMIENTO_RE,PUNTO_EMISION_RE,SECUENCIAL_RE,AUTORIZACION_RE,"
			+ "FECHA_REGISTRO,FECHA_EMISION_RE,HASH_RECAPS,MONTO_IVA_BIENES,POR_IVA_BIENES,VALOR_IVA_BIENES,MONTO_IVA_SERVICIOS,"
			+ "POR_IVA_SERVICIOS,VALOR_IVA_SERVICIOS,VALOR_RETENCION_SERVICIO100,CODIGO_OPERATIVO,PERIODO,CODIGO_RIG_ATS_CABECERA,"
			+ "ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO,TIPO_ESTABLECIMIENTO,RAZON_SOCIAL,VALOR_RETENCION_SERVICIOS_50) "
			+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private final static Logger log = Logger.getLogger(RecapsDaoImpl.class);

	/**
	 * Passes the entity class to the generic base, which is typed here with Recap and a String
	 * key.
	 */
	public RecapsDaoImpl() {
		super(Recap.class);
	}

	/**
	 * Injected by the container from the JNDI name java:/RigDS; only persistirRecapsJDBC reads it.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.anexo.ats.persistencia.dao.RecapsDao#persistirRecaps(java.
	 * util.List)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirRecaps(List<Recap> listaRecaps) {
		// persist makes each entity managed, but the insert itself may be deferred until the flush
		// below.
		for (Recap recap : listaRecaps) {
			em.persist(recap);
		}
		// Flushing before clear sends the pending inserts, so database errors surface inside this
		// call. clear then detaches every entity, so later changes to objects in the list are not
		// saved unless they are merged again.
		em.flush();
		em.clear();

	}

	/**
	 * Sends all rows in one JDBC batch over a connection from dataSource instead of through em,
	 * and an empty list adds nothing to the batch. Any SQLException is logged and rethrown wrapped
	 * in PersistenciaRuntimeException, which needs no throws clause here. The finally block closes
	 * the statement and connection on both the success and the failure path.
	 */
	public void persistirRecapsJDBC(final List<Recap> listaRecaps) {
		PreparedStatement preparedStament = null;
		Connection connection = null;
		try {
			connection = dataSource.getConnection();

			preparedStament = connection.prepareStatement(SQL_RECAP);
			for (Recap recaps : listaRecaps) {
				preparedStament.setString(1, recaps.getInformante()); // RUC_CONTRIBUYENTE
				preparedStament.setString(2, recaps.getCodigoTarjeta());
				preparedStament.setString(3, recaps.getNumeroRecap());
				preparedStament.setString(4, recaps.getRucEstablecimiento());

				// Dates go through helpers that turn java.util.Date into the java.sql.Date that
				// setDate takes, keeping an absent date as null.
				preparedStament.setDate(5, obtenerFechaEmision(recaps)); // Fecha
																			// de
																			// emisión
				preparedStament.setDate(6, obtenerFechaPago(recaps)); // Fecha de
																		// pago
				preparedStament.setBigDecimal(7, recaps.getValorBruto());
				preparedStament.setBigDecimal(8, recaps.getComision());
				preparedStament.setBigDecimal(9, recaps.getValorNetoPagado());
				preparedStament.setBigDecimal(10, recaps.getRetencionIva30());
				preparedStament.setBigDecimal(11, recaps.getRetencionIva70());
				preparedStament.setBigDecimal(12, recaps.getRetencionIva100());
				preparedStament.setBigDecimal(13,
						recaps.getRetencionFuente1());
				preparedStament.setBigDecimal(14,
						recaps.getRetencionFuente01());
				preparedStament.setString(15, recaps.getEstado());
				preparedStament.setInt(16, recaps.getAnio());
				preparedStament.setInt(17, recaps.getMes());
				preparedStament.setDate(18, obtenerFechaCarga(recaps)); // Fecha
																		// de
																		// Carga
				preparedStament.setString(19, recaps.getSecuencial());
				preparedStament.setString(20, recaps.getCodigoSecuencTrans());
				preparedStament.setInt(21, recaps.getCodigoTipoComproba());
				preparedStament.setBigDecimal(22, recaps.getConsumoCero());
				preparedStament.setBigDecimal(23, recaps.getMontoIva());
				preparedStament.setBigDecimal(24, recaps.getConsumoGravado());
				preparedStament.setBigDecimal(25, recaps.getTotalConsumo());
				// setObject lets the driver pick the SQL type from the value's Java class, unlike
				// the typed setters used for the other columns.
				preparedStament.setObject(26, recaps.getNumeroVouchers());
				preparedStament.setString(27, recaps.getEstablecimientoRe());
				preparedStament.setString(28, recaps.getPuntoEmisionRe());
				preparedStament.setObject(29, recaps.getSecuencialRe());
				preparedStament.setObject(30, recaps.getAutorizacionRe());
				preparedStament.setDate(31, obtenerFechaRegistro(recaps));

				preparedStament.setDate(32, obtenerFechaEmisionRe(recaps));

				preparedStament.setString(33, recaps.getHashRecaps());

				preparedStament.setBigDecimal(34, recaps.getMontoIvaBienes());
				preparedStament.setBigDecimal(35, recaps.getPorIvaBienes());
				preparedStament.setBigDecimal(36, recaps.getValorIvaBienes());
				preparedStament.setBigDecimal(37, recaps.getMontoIvaServicios());
				preparedStament.setBigDecimal(38, recaps.getPorIvaServicios());
				preparedStament
						.setBigDecimal(39, recaps.getValorIvaServicios());
				preparedStament.setBigDecimal(40,
						recaps.getValorRetencionServicio100());
				preparedStament.setString(41, recaps.getCodigoOperativo());

				preparedStament.setInt(42, recaps.getPeriodo());
				preparedStament.setLong(43, recaps.getCodigoCabecera());
				preparedStament.setString(44, recaps.getEstadoCarga());
				preparedStament.setString(45, recaps.getHashRegistroDetalle());
				preparedStament
						.setString(46, recaps.getHistorialRegistroAnexo());
				preparedStament.setString(47,
						recaps.getTipoEstablecimiento());

				preparedStament.setString(48, recaps.getRazonSocial());
				preparedStament.setBigDecimal(49,
						recaps.getValorRetencionIva50());

				// Queues this row's parameters, and the same statement is filled again for the
				// next Recap.
				preparedStament.addBatch();
			}

			// Runs every queued row in one execution. A failing row raises SQLException
			// (BatchUpdateException is a subclass) and lands in the catch below.
			preparedStament.executeBatch();

			log.trace("RecapsDao persistidos OK");

		} catch (SQLException e) {
			log.error(e);

			throw new PersistenciaRuntimeException("Excepcion al persistir RecapsDao :", e);
		} finally {
			// Runs after success and after failure, so the connection is released even when
			// executeBatch throws.
			cerrarSesion(preparedStament, connection);
		}

	}

	/**
	 * Obtiene la fecha de emision Re en sql.Date.
	 * @param recaps
	 * @return objetoSQLDate fecha convertida a sql.Date, o null si no existe.
	 */
	private Date obtenerFechaEmisionRe(Recap recaps) {
		Date objetoSQLDate = null;
		if (recaps.getFechaEmisionRe() == null) {
			return objetoSQLDate;
		} else {
			// Copies the epoch milliseconds into a new java.sql.Date, so the statement does not
			// hold the Recap's own date object.
			objetoSQLDate = new java.sql.Date(recaps.getFechaEmisionRe()
					.getTime());
		}
		return objetoSQLDate;
	}

	/**
	 * Obtiene la fecha de registro en sql.Date.
	 * @param recaps
	 * @return objetoSQLDate fecha convertida a sql.Date, o null si no existe.
	 */
	private Date obtenerFechaRegistro(Recap recaps) {
		Date objetoSQLDate = null;
		if (recaps.getFechaRegistro() == null) {
			return objetoSQLDate;
		} else {
			objetoSQLDate = new java.sql.Date(recaps.getFechaRegistro()
					.getTime());
		}
		return objetoSQLDate;
	}

	/**
	 * Obtiene la fecha de carga en sql.Date.
	 * @param recaps
	 * @return objetoSQLDate fecha convertida a sql.Date, o null si no existe.
	 */
	private Date obtenerFechaCarga(Recap recaps) {
		Date objetoSQLDate = null;
		if (recaps.getFechaCarga() == null) {
			return objetoSQLDate;
		} else {
			objetoSQLDate = new java.sql.Date(recaps.getFechaCarga().getTime());
		}
		return objetoSQLDate;
	}

	/**
	 * Obtiene la fecha de pago en sql.Date.
	 * @param recaps
	 * @return objetoSQLDate fecha convertida a sql.Date, o null si no existe.
	 */
	private Date obtenerFechaPago(Recap recaps) {
		Date objetoSQLDate = null;
		if (recaps.getFechaPago() == null) {
			return objetoSQLDate;
		} else {
			objetoSQLDate = new java.sql.Date(recaps.getFechaPago().getTime());
		}
		return objetoSQLDate;
	}

	/**
	 * Obtiene la fecha de emision en sql.Date.
	 * @param recaps
	 * @return objetoSQLDate fecha convertida a sql.Date, o null si no existe.
	 */
	private Date obtenerFechaEmision(Recap recaps) {
		Date objetoSQLDate = null;
		if (recaps.getFechaEmision() == null) {
			return objetoSQLDate;
		} else {
			objetoSQLDate = new java.sql.Date(recaps.getFechaEmision()
					.getTime());
		}
		return objetoSQLDate;
	}

	/**
	 * Closes the statement before its connection, with a separate try around each close. If
	 * closing the statement fails, the error is logged and the connection is still closed, and
	 * neither close error replaces an exception already on its way out.
	 */
	private void cerrarSesion(PreparedStatement preparedStament,Connection connection) {
		if (preparedStament != null)
			try {
				preparedStament.close();
			} catch (SQLException e) {
				log.error("Error al cerrar objeto PreparedStament::", e);
			}

		if (connection != null)
			try {
				connection.close();
			} catch (SQLException e) {
				log.error("Error en cerrar Conexion::", e);
			}
	}

	@Override
	public Recap obtenerPorHash(long codigoCabecera, String hash,
			String estadoCarga) {
		// Returns the first row the named query finds, or null when there is none, so a missing
		// match is not an error. With several matches, the result depends on the query's row
		// order.
		Query consulta = em.createNamedQuery("Recap.ObtenerPorHashEstado");
		consulta.setParameter("codigoCabecera", codigoCabecera);
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);

		List<?> filas = consulta.getResultList();
		return filas.isEmpty() ? null : (Recap) filas.get(0);
	}

}
