/*
 * Stores voided-voucher records (ComprobanteAnulado) in IVA_COMPROBANTES_ANULADOS and reads one
 * back by header code, hash and load state. persistirComprobantesAnulados goes through em, while
 * persistirComprobantesAnuladosJDBC builds one JDBC batch from the bean's data source. The JDBC
 * path binds all 19 columns inline and closes its own resources.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteAnulado;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprobantesAnuladosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Dao de comprobantes anulados, registra en la base
 *
 */
@Stateless
@LocalBinding(jndiBinding = "ComprobantesAnuladosDao/local")
public class ComprobantesAnuladosDaoImpl extends PersistenciaDaoImpl<ComprobanteAnulado, String> implements
ComprobantesAnuladosDao {

	/**
	 * El file log
	 */
	private static final Logger log = Logger
	.getLogger(ComprobantesAnuladosDaoImpl.class);

	/**
	 * Used only by the JDBC batch method.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * Contruye el objeto
	 * */
	public ComprobantesAnuladosDaoImpl() {
		super(ComprobanteAnulado.class);
	}

	/**
	 * ({@inheritDoc}).
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirComprobantesAnulados(
			List<ComprobanteAnulado> listaComprobantesAnulados) {
		// Every entity is passed to em.persist, then em.flush and em.clear each run once after the
		// loop.
		for (ComprobanteAnulado comprobanteAnulado : listaComprobantesAnulados) {
			em.persist(comprobanteAnulado);
		}
		em.flush();
		em.clear();
	}

	/**
	 * ({@inheritDoc}).
	 */
	public void persistirComprobantesAnuladosJDBC(
			List<ComprobanteAnulado> listaComprobantesAnulados) {
		PreparedStatement preparedStament = null;
		Connection connection = null;
		// Has 19 columns and 19 placeholders, with parameter positions following the column order.
		String insertStr = "INSERT INTO IVA_COMPROBANTES_ANULADOS (HASH_COMPROBANTE,INFORMANTE,FECHA_CARGA,CODIGO_OPERATIVO,PERIODO,"
				+ "ANIO,CODIGO_TIPO_COMPROBA,NUMERO_ESTABLECIMIENTO, NUMERO_PUNTO_EMISION,SECUENCIAL_INICIO,SECUENCIAL_FIN,"
				+ "NUMERO_AUTORIZACION,FECHA_ANULACION,SECUENCIAL,ESTADO, CODIGO_RIG_ATS_CABECERA,ESTADO_CARGA,"
				+ "HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			connection = this.dataSource.getConnection();
			preparedStament = connection.prepareStatement(insertStr);
			for (ComprobanteAnulado comprobantesAnulados : listaComprobantesAnulados) {
				preparedStament.setString(1, comprobantesAnulados
						.getHashComprobante());
				preparedStament.setString(2, comprobantesAnulados
						.getInformante());
				// fechaCarga must be non-null, because obtenerFechaCarga reads it without a check.
				// It is bound as a Timestamp, which keeps the time of day.
				preparedStament.setTimestamp(3, this.obtenerFechaCarga(comprobantesAnulados));
				preparedStament.setString(4, comprobantesAnulados
						.getCodigoOperativo());
				preparedStament.setInt(5, comprobantesAnulados.getPeriodo());
				preparedStament.setInt(6, comprobantesAnulados.getAnio());
				preparedStament.setString(7, comprobantesAnulados
						.getCodigoTipoComproba());
				preparedStament.setString(8, comprobantesAnulados
						.getNumeroEstablecimiento());
				preparedStament.setString(9, comprobantesAnulados
						.getNumeroPuntoEmision());
				preparedStament.setLong(10, comprobantesAnulados.getSecuencialInicio());
				preparedStament.setLong(11, comprobantesAnulados.getSecuencialFin());
				preparedStament.setString(12, comprobantesAnulados.getNumeroAutorizacion());
				Date fecha = comprobantesAnulados.getFechaAnulacion();
				// Only the date is kept for FECHA_ANULACION; a null date binds SQL NULL.
				preparedStament.setDate(13, fecha == null ? null : new java.sql.Date(fecha
						.getTime()));
				preparedStament
				.setString(14, comprobantesAnulados.getSecuencial());
				preparedStament.setString(15, comprobantesAnulados.getEstado());
				preparedStament.setLong(16, comprobantesAnulados
						.getCodigoCabecera());
				preparedStament.setString(17, comprobantesAnulados
						.getEstadoCarga());
				preparedStament.setString(18, comprobantesAnulados
						.getHashRegistroDetalle());
				preparedStament.setString(19, comprobantesAnulados
						.getHistorialRegistroAnexo());
				preparedStament.addBatch();
			}
			// All rows are queued with addBatch and sent in a single executeBatch call.
			preparedStament.executeBatch();
			log.trace("ComprobantesAnuladosDao persistidos OK");
		} catch (SQLException e) {
			log.error(e);
			// The wrapped runtime exception carries the original SQLException as its cause.
			throw new PersistenciaRuntimeException(
			"Excepcion al persistir ComprobantesAnuladosDao :", e);
		} finally {
			// Closes the statement and then the connection, each guarded separately, and only logs
			// close failures.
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
	}

	/**
	 * Obtiene la fecha de carga para almacenarla
	 *
	 * @param comprobantesAnulados
	 * @return Timestamp la fecha de carga
	 */
	private Timestamp obtenerFechaCarga(
			ComprobanteAnulado comprobantesAnulados) {
		// Copies the millisecond value into a java.sql.Timestamp.
		return new Timestamp(comprobantesAnulados.getFechaCarga().getTime());
	}

	/**
	 * ({@inheritDoc}).
	 */
	@Override
	public ComprobanteAnulado obtenerPorHash(long codigoCabecera,
			String hash, String estadoCarga) {
		Query consulta;
		consulta = em
		.createNamedQuery("ComprobanteAnulado.ObtenerPorHashEstado");
		consulta.setParameter("codigoCabecera", codigoCabecera);
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		// Unlike the purchases lookup, getSingleResult throws NoResultException when nothing
		// matches and NonUniqueResultException when more than one row matches, instead of
		// returning null.
		return (ComprobanteAnulado) consulta.getSingleResult();
	}

}
