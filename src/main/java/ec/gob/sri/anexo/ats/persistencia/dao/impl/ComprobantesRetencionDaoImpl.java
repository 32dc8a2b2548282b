/*
 * Stores and looks up ComprobanteRetencion records as a stateless EJB. Writes take one of two
 * paths. The JPA path persists each entity through the inherited entity manager, then flushes and
 * clears it. The JDBC path takes its own connection from the RigDS data source and sends every row
 * to RIG_ATS_COMPROBANTES_RETENCION as one prepared-statement batch. Reads run named queries, one
 * keyed by two hashes plus a load state and one by the record code, and they report a missing row
 * differently: the first returns null, the second throws.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprobantesRetencionDao;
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
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "ComprobantesRetencionDao/local")
public class ComprobantesRetencionDaoImpl extends PersistenciaDaoImpl<ComprobanteRetencion, Long> implements ComprobantesRetencionDao {
	private static final Logger log = Logger.getLogger(ComprobantesRetencionDaoImpl.class);

	/**
	 * Injected from the container's java:/RigDS resource and used only by the JDBC batch method,
	 * which works outside the entity manager.
	 */
	@Resource(mappedName="java:/RigDS")
	private DataSource dataSource;

	public ComprobantesRetencionDaoImpl() {
		super(ComprobanteRetencion.class);
	}

	/**
	 * REQUIRED joins the caller's transaction or starts one, so every entity in the list is
	 * written within the same transaction.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirComprobantesRetencion(List<ComprobanteRetencion> listaComprobantesRetencion)
	{

		for (ComprobanteRetencion comprobanteRetencion: listaComprobantesRetencion)
		{
			em.persist(comprobanteRetencion);
		}
		// Flushing sends the pending inserts now, so constraint errors surface inside this call.
		// Clearing then detaches every managed entity, including the ones just persisted, so the
		// persistence context does not keep holding them after the batch.
		em.flush();
		em.clear();

	}

	public void persistirComprobantesRetencionJDBC(List<ComprobanteRetencion> listaComprobantesRetencion)
	{
		PreparedStatement preparedStament = null;
		Connection connection = null;

		// Ten placeholders bound by position in the column order listed here, so adding or
		// reordering a column means renumbering the setters below.
		String insertStr = "INSERT INTO RIG_ATS_COMPROBANTES_RETENCION" + " (CODIGO_COMPROBANTES_RETENCION,CODIGO_IRF_RENDIMIENTOS,ESTABLEC_RETENCION,"
				+ "PUNTO_EMI_RETENCION,SECUENCIAL_RETENCION, AUTORIZACION_RETENCION,"
				+ "FECHA_EMI_RETENCION,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO)"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?)";

		try {

			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(insertStr);
			// Each entity becomes one batch entry and nothing reaches the database until
			// executeBatch; an empty list still opens and closes a connection.
			for (ComprobanteRetencion comprobantesRetencion: listaComprobantesRetencion)
			{

				preparedStament.setLong(1,comprobantesRetencion.getCodigoComprobantesRetencion());
				preparedStament.setString(2, comprobantesRetencion.getCodigoIrfRendimientos());
				preparedStament.setLong(3, comprobantesRetencion.getEstablecRetencion());
				preparedStament.setLong(4, comprobantesRetencion.getPuntoEmiRetencion());
				preparedStament.setLong(5, comprobantesRetencion.getSecuencialRetencion());
				preparedStament.setLong(6, comprobantesRetencion.getAutorizacionRetencion());
				Date fecha = comprobantesRetencion.getFechaEmiRetencion();
				// The java.util.Date is converted through its millisecond value to the JDBC date
				// type, and a missing emission date is passed on as null instead of being
				// dereferenced.
				preparedStament.setDate(7, fecha == null ? null : new java.sql.Date(fecha.getTime()));
				preparedStament.setString(8, comprobantesRetencion.getEstadoCarga());
				preparedStament.setString(9, comprobantesRetencion.getHashRegistroDetalle());
				preparedStament.setString(10, comprobantesRetencion.getHistorialRegistroAnexo());
				preparedStament.addBatch();
			}
			preparedStament.executeBatch();

			log.trace("ComprobantesRetencionDao persistidos OK");
		}
		catch (SQLException e) {
			// Only SQLException is wrapped in the unchecked PersistenciaRuntimeException. Runtime
			// exceptions from the getters propagate unchanged, and the finally block runs in both
			// cases.
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir ComprobantesRetencionDao :", e);
		} finally {
			// The statement is closed before its connection, each in its own try, so a failed
			// close of one still lets the other close. Close errors are only logged, so they never
			// replace an exception already propagating.
			if (preparedStament != null)
			{
				try {
					preparedStament.close();
				} catch (SQLException ex) {
					log.error("Error al cerrar objeto PreparedStament::", ex);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException ex) {
					log.error("Error en cerrar Conexion::", ex);
				}
			}
		}

	}
	/**
	 * Returns null when no row matches. More than one match throws, and any other failure
	 * reaches the caller.
	 */
	@Override
	public ComprobanteRetencion obtenerPorHash(String hashRendimiento, String hash, String estadoCarga)
	{
		try
		{
			Query consulta = em.createNamedQuery("ComprobanteRetencion.ObtenerPorHashEstado");
			consulta.setParameter("hashRendimiento", hashRendimiento);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);

			return (ComprobanteRetencion)consulta.getSingleResult();
		}catch (NonUniqueResultException e){
			log.error("obtenerPorHash() --> Existe mas de un registro de ComprobanteRetencion para:: HashRendimiento:"+hashRendimiento+", HASH:"+hash+" ,EstadoCarga:" +estadoCarga+",Mensaje Error:::" + e.getMessage() );
			throw new PersistenciaRuntimeException("obtenerPorHash() --> Existe mas de un registro de ComprobanteRetencion para:: HashRendimiento:"+hashRendimiento+", HASH:"+hash+" ,EstadoCarga:" +estadoCarga, e);

		}catch (NoResultException e){
			log.error("obtenerPorHash() --> No existe registro de ComprobanteRetencion para:: HashRendimiento:"+hashRendimiento+", HASH:"+hash+" ,EstadoCarga:" +estadoCarga+" ,Mensaje Error:::" + e.getMessage());
		}
		// Reached only after the NoResultException handler has logged the three lookup values at
		// error level.
		return null;

	}

	@Override
	public ComprobanteRetencion obtenerComprobantePorCodigo(long codigoComprobantesRetencion) {
		try
		{
			Query consulta = em.createNamedQuery("ComprobanteRetencion.ObtenerPorCodigo");
			consulta.setParameter("codigoComprobantesRetencion", codigoComprobantesRetencion);

			return (ComprobanteRetencion)consulta.getSingleResult();
		}catch (NonUniqueResultException e){
			log.error("obtenerComprobantePorCodigo() --> Existe mas de un registro de ComprobanteRetencion con codigo :: codigo:"+codigoComprobantesRetencion+ ", Mensaje Error:::" + e.getMessage() );
			throw new PersistenciaRuntimeException("codigo --> Existe mas de un registro de ComprobanteRetencion para:: codigo:"+codigoComprobantesRetencion, e);

		}catch (Exception e){
			// This handler receives NoResultException and any other exception raised by the query,
			// and wraps each one in PersistenciaRuntimeException, so this method never returns
			// null.
			log.error("obtenerComprobantePorCodigo() --> No existe registro de ComprobanteRetencion para:: codigo:"+codigoComprobantesRetencion+ ", Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException("obtenerComprobantePorCodigo() --> No existe un registro de ComprobanteRetencion para:: codigo:"+codigoComprobantesRetencion, e);

		}
	}


}
