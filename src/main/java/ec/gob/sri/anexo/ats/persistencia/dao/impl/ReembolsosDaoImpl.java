/*
 * Stores Reembolso entities and fetches one by hash, load state and a suffix of the previous annex
 * code. persistirReembolsos goes through the inherited entity manager em. persistirReembolsosJDBC
 * batches one INSERT into RIG_ATS_REEMBOLSOS per item on a connection from the injected dataSource
 * and closes its resources itself in a finally block.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Reembolso;
import ec.gob.sri.anexo.ats.persistencia.dao.ReembolsosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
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

@Stateless
@LocalBinding(jndiBinding = "ReembolsosDao/local")
public class ReembolsosDaoImpl extends PersistenciaDaoImpl<Reembolso, Long> implements ReembolsosDao {

	private final static Logger log = Logger.getLogger(ReembolsosDaoImpl.class);

	public ReembolsosDaoImpl() {
		super(Reembolso.class);
	}

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirReembolsos(List<Reembolso> listaReembolsos) {

		for (Reembolso reembolso : listaReembolsos) {
			em.persist(reembolso);
		}
		// flush writes the queued inserts within the current transaction. clear then detaches all
		// entities, so the objects passed in are no longer tracked.
		em.flush();
		em.clear();

	}

	/**
	 * Parameters 1 to 18 follow the column order in insertStr. CODIGO_REEMBOLSOS is taken from the
	 * entity and not produced here, so each item must already carry that value.
	 */
	public void persistirReembolsosJDBC(List<Reembolso> listaReembolsos) {
		PreparedStatement preparedStament = null;
		Connection connection = null;
		String insertStr = "INSERT INTO RIG_ATS_REEMBOLSOS (CODIGO_REEMBOLSOS,CODIGO_IVA_COMPRAS,"
				+ "TIPO_ID_PROVEEDOR,NUMERO_IDENTIFICACION,CODIGO_TIPO_COMPROBANTE,CODIGO_ESTABLECIMIENTO,"
				+ "CODIGO_PUNTO_EMISION,SECUENCIAL_COMPROBANTE,FECHA_EMISION_COMPROBANTE,AUTORIZACION_COMPROBANTE,"
				+ "BASE_TARIFA_CERO,BASE_TARIFA_NO_CERO,BASE_NO_OBJETO_IVA,MONTO_ICE,MONTO_IVA,ESTADO_CARGA,"
				+ "HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO) VALUES" + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(insertStr);
			for (Reembolso reembolsos : listaReembolsos) {
				preparedStament.setLong(1, reembolsos.getCodigoReembolsos());
				preparedStament.setString(2, reembolsos.getCodigoIvaCompras());
				preparedStament.setInt(3, reembolsos.getTipoIdProveedor());
				preparedStament.setString(4, reembolsos.getNumeroIdentificacion());
				preparedStament.setInt(5, reembolsos.getCodigoTipoComprobante());
				preparedStament.setInt(6, reembolsos.getCodigoEstablecimiento());
				preparedStament.setInt(7, reembolsos.getCodigoPuntoEmision());
				preparedStament.setLong(8, reembolsos.getSecuencialComprobante());

				Date fecha = reembolsos.getFechaEmisionComprobante();
				// A null date is passed on as null; otherwise its epoch milliseconds become a
				// java.sql.Date.
				preparedStament.setDate(9, fecha == null ? null : new java.sql.Date(fecha.getTime())); // Fecha
																										// Emision

				preparedStament.setLong(10, reembolsos.getAutorizacionComprobante());
				preparedStament.setBigDecimal(11, reembolsos.getBaseTarifaCero());
				preparedStament.setBigDecimal(12, reembolsos.getBaseTarifaNoCero());
				preparedStament.setBigDecimal(13, reembolsos.getBaseNoObjetoIva());
				preparedStament.setBigDecimal(14, reembolsos.getMontoIce());
				preparedStament.setBigDecimal(15, reembolsos.getMontoIva());

				preparedStament.setString(16, reembolsos.getEstadoCarga());

				preparedStament.setString(17, reembolsos.getHashRegistroDetalle());
				preparedStament.setString(18, reembolsos.getHistorialRegistroAnexo());

				preparedStament.addBatch();
			}
			// All queued rows run in one batch execution. An SQLException from any of them is
			// logged and rethrown unchecked as PersistenciaRuntimeException.
			preparedStament.executeBatch();
			log.trace("ReembolsosDao persistidos OK");

		} catch (SQLException e) {
			log.error(e);

			throw new PersistenciaRuntimeException("Excepcion al persistir los reembolsos :", e);
		} finally {
			// Closes the statement first and then the connection, each guarded on its own, so one
			// failed close does not skip the other.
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

	@Override
	public Reembolso obtenerPorHash(String hash, String estadoCarga, String codigoAnexoAnterior) {

		Query consulta = em.createNamedQuery("Reembolso.ObtenerPorHashEstado");
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		// The format %%%s writes a literal percent sign before the value, so "123" becomes "%123".
		// In a LIKE comparison that matches any code ending in 123.
		consulta.setParameter("codigoAnexoAnterior", String.format("%%%s", codigoAnexoAnterior));

		// getSingleResult throws NoResultException when nothing matches and
		// NonUniqueResultException when several rows do, unlike the Recap lookup, which returns
		// null.
		return (Reembolso) consulta.getSingleResult();
	}

}
