/*
 * Stores Fideicomiso records in one of two ways and reads one back. persistirFideicomisos goes
 * through the inherited entity manager em. persistirFideicomisosJDBC writes the same fields
 * straight into IVA_FIDEICOMISOS as one JDBC batch; it uses a connection taken from the injected
 * dataSource on each call and released by cerrarSesion. obtenerPorHash finds a record by header
 * code, hash and load state through a named query.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;
import ec.gob.sri.anexo.ats.persistencia.dao.FideicomisosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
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
@LocalBinding(jndiBinding = "FideicomisosDao/local")
public class FideicomisosDaoImpl extends PersistenciaDaoImpl<Fideicomiso, String> implements FideicomisosDao {
	/**
	 * The columns and the 18 placeholders pair up by position, so persistirFideicomisosJDBC must
	 * set indexes 1 to 18 in this exact column order. Adding a column means adding a placeholder
	 * and a setter at the matching index.
	 */
	private static final String SQL_FIDEICOMISOS =
			"INSERT INTO IVA_FIDEICOMISOS (CODIGO_SECUENC_TRANS,ID_BENEFICIARIO,RUC_FIDEICOMISO,HASH_FIDEICOMISO,INFORMANTE,ANIO, "
			+ "FECHA_CARGA,CODIGO_OPERATIVO,SECUENCIAL,PERIODO,ESTADO,CODIGO_RIG_ATS_CABECERA, "
			+ "ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO, PARTE_RELACIONADA, TIPO_BENEFICIARIO, RAZON_SOCIAL) "
			+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, " + "?,?)";

	private static final Logger log = Logger.getLogger(FideicomisosDaoImpl.class);

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	public FideicomisosDaoImpl() {
		super(Fideicomiso.class);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirFideicomisos(List<Fideicomiso> listaFideicomisos) {
		for (Fideicomiso fideicomiso : listaFideicomisos) {
			em.persist(fideicomiso);
		}

		// flush runs the pending inserts now, so constraint failures surface inside this call.
		// clear then detaches every persisted entity, which keeps large lists from piling up in
		// the persistence context; later changes to these objects are no longer tracked.
		em.flush();
		em.clear();
	}

	/**
	 * Every row joins one batch that a single executeBatch sends. An SQLException is logged and
	 * rethrown as the unchecked PersistenciaRuntimeException, and the finally block releases the
	 * statement and connection on every path, including an empty list.
	 */
	public void persistirFideicomisosJDBC(List<Fideicomiso> listaFideicomisos) {
		PreparedStatement preparedStament = null;
		Connection connection = null;

		try {
			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(SQL_FIDEICOMISOS);

			for (Fideicomiso fideicomisos : listaFideicomisos) {
				preparedStament.setString(1, fideicomisos.getCodigoSecuencTrans());
				preparedStament.setString(2, fideicomisos.getIdBeneficiario());
				preparedStament.setString(3, fideicomisos.getRucFideicomiso());
				preparedStament.setString(4, fideicomisos.getHashFideicomiso());
				preparedStament.setString(5, fideicomisos.getInformante());
				preparedStament.setInt(6, fideicomisos.getAnio());
				preparedStament.setTimestamp(7, obtenerFechaCarga(fideicomisos));
				preparedStament.setString(8, fideicomisos.getCodigoOperativo());
				preparedStament.setString(9, fideicomisos.getSecuencial());
				preparedStament.setInt(10, fideicomisos.getPeriodo());
				preparedStament.setString(11, fideicomisos.getEstado());
				preparedStament.setLong(12, fideicomisos.getCodigoCabecera());
				preparedStament.setString(13, fideicomisos.getEstadoCarga());
				preparedStament.setString(14, fideicomisos.getHashRegistroDetalle());
				preparedStament.setString(15, fideicomisos.getHistorialRegistroAnexo());
				preparedStament.setString(16, fideicomisos.getParteRel());
				preparedStament.setString(17, fideicomisos.getTipoBeneficiario());
				preparedStament.setString(18, fideicomisos.getRazonSocial());
				preparedStament.addBatch();
			}

			preparedStament.executeBatch();
			log.trace("FideicomisosDao persistidos OK");
		} catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir FideicomisosDao :", e);
		} finally {
			cerrarSesion(preparedStament, connection);
		}
	}

	/**
	 * Copies the load date's millisecond value into a Timestamp for setTimestamp. A null load date
	 * throws NullPointerException here, which is not wrapped, though the finally cleanup still
	 * runs.
	 */
	private Timestamp obtenerFechaCarga(Fideicomiso fideicomisos) {
		return new Timestamp(fideicomisos.getFechaCarga().getTime());
	}

	/**
	 * Closes the statement before its connection, each in its own try, so a failure closing the
	 * first still closes the second. Close errors are only logged, so they never replace an
	 * exception already on its way to the caller.
	 */
	private void cerrarSesion(PreparedStatement preparedStament, Connection connection) {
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

	@Override
	public Fideicomiso obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
		Query consulta = em.createNamedQuery("Fideicomiso.ObtenerPorHashEstado");
		consulta.setParameter("codigoCabecera", codigoCabecera);
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		// Using getResultList rather than getSingleResult means several matches do not throw: the
		// first row returned is used, and no match gives null.
		List<?> filas = consulta.getResultList();
		return filas.isEmpty() ? null : (Fideicomiso) filas.get(0);
	}
}
