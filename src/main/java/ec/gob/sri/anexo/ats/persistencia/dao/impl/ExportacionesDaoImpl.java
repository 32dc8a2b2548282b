/*
 * Stores and looks up Exportacion records as a stateless EJB. The JPA write persists each entity
 * through the inherited entity manager in one REQUIRED transaction, then flushes and clears the
 * context. The JDBC write takes a connection from the RigDS data source and binds 39 fields per
 * row into the prepared IVA_EXPORTACIONES insert. It sends the rows as one batch and then releases
 * the statement and connection through a shared close helper. The lookup by header code, hash and
 * load state runs a named query and lets its exceptions reach the caller.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;
import ec.gob.sri.anexo.ats.persistencia.dao.ExportacionesDao;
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
@LocalBinding(jndiBinding = "ExportacionesDao/local")
public class ExportacionesDaoImpl extends PersistenciaDaoImpl<Exportacion, String> implements ExportacionesDao {

	/**
	 * The column list and the placeholders both number 39. The setters bind by position in this
	 * order, so position 33 (CODIGO_RIG_ATS_CABECERA) receives the header code and position 39
	 * (FECHA_CARGA) receives the load date.
	 */
	private static final String SQL_EXPORTACIONES = "INSERT INTO IVA_EXPORTACIONES"
			+ " (RUC_CONTRIB_INFORMAN,CODIGO_PERIODO_INFOR,CODIGO_SECUEN_TRANSA,"
			+ "FECHA_COMPROBANTE,CODIGO_TIPO_COMPROBA,NUMERO_COMPROBANTE, "
			+ "NUMERO_REFRENDO_COMP,CONVENIO_INTERNACION,TRANSAC_DEREC_DEVOLU,"
			+ "FECHA_EMI_COMPROBANT,CODIGO_TIPO_COMPRO2,NUMERO_SER_COMPROBAN, "
			+ "NUMERO_SEC_COMPROBAN,NUMERO_AUT_COMPROBAN,VALOR_FOB_DOLARES,"
			+ "ESTADO,MARCA_CGA,MONTO_TOTAL_FOB,EXPORTACION_DE,FECHA_REGISTRO, "
			+ "HASH_EXPORTACIONES,SECUENCIAL,ESTADO_WB,"
			+ "REF_DIST_ADUANERO,REF_ANIO,REF_REGIMEN,REF_CORRELATIVO,REF_VERIFICADOR,"
			+ "DOC_TRANSPORTE, "
			+ "ID_FISCAL_CLI,RAZON_SOCIAL_CLI,TIPO_SUJETO,"
			+ "CODIGO_RIG_ATS_CABECERA,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO, "
			+ "TIPO_EXPORTADOR, RAZON_SOCIAL,"
			+ "FECHA_CARGA)"
			+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
			+ "  ?,?, ?)";


	private static final Logger log = Logger.getLogger(ExportacionesDaoImpl.class);

	@Resource(mappedName="java:/RigDS")
	private DataSource dataSource;

	public ExportacionesDaoImpl() {
		super(Exportacion.class);
	}
	/**
	 * REQUIRED joins the caller's transaction or starts one, so the whole list is persisted in a
	 * single transaction.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirExportaciones(List<Exportacion> listaExportaciones) {

		for (Exportacion exportaciones: listaExportaciones)
			em.persist(exportaciones);
		// The flush sends the queued inserts before returning, so constraint failures surface
		// here. The clear then detaches the persisted entities so they are not kept managed after
		// the call.
		em.flush();
		em.clear();
	}

	public void persistirExportacionesJDBC(List<Exportacion> listaExportaciones) {

		PreparedStatement preparedStament = null;
		Connection connection = null;

		try {

			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(SQL_EXPORTACIONES);
			// Every Exportacion becomes one batch entry, sent at executeBatch. The optional dates
			// at positions 4, 10 and 20 are converted through milliseconds with a null check; the
			// load date at position 39 goes through obtenerFechaCarga, which has no such check.
			for (Exportacion exportaciones: listaExportaciones)
			{

				preparedStament.setString(1,exportaciones.getRucContribInforman());
				preparedStament.setString(2, exportaciones.getCodigoPeriodoInfor());
				preparedStament.setString(3, exportaciones.getCodigoSecuenTransa());
				preparedStament.setDate(4, exportaciones.getFechaComprobante()==null?null:new java.sql.Date(exportaciones.getFechaComprobante().getTime()));
				preparedStament.setString(5, exportaciones.getCodigoTipoComproba());
				preparedStament.setString(6, exportaciones.getNumeroComprobante());
				preparedStament.setString(7, exportaciones.getNumeroRefrendoComp());
				preparedStament.setString(8, exportaciones.getConvenioInternacion());
				preparedStament.setString(9, exportaciones.getTransacDerecDevolu());
				preparedStament.setDate(10, exportaciones.getFechaEmiComprobant()==null?null:new java.sql.Date(exportaciones.getFechaEmiComprobant().getTime()));
				preparedStament.setString(11, exportaciones.getCodigoTipoCompro2());
				preparedStament.setString(12, exportaciones.getNumeroSerComproban());
				preparedStament.setString(13, exportaciones.getNumeroSecComproban());
				preparedStament.setString(14, exportaciones.getNumeroAutComproban());
				// Amounts are bound with setBigDecimal, so FOB values keep their exact decimal
				// scale instead of passing through floating point.
				preparedStament.setBigDecimal(15, exportaciones.getValorFobDolares());
				preparedStament.setString(16, exportaciones.getEstado());
				preparedStament.setString(17, exportaciones.getMarcaCga());
				preparedStament.setBigDecimal(18, exportaciones.getMontoTotalFob());
				preparedStament.setInt(19, exportaciones.getExportacionDe());
				preparedStament.setDate(20, exportaciones.getFechaRegistro()==null?null:new java.sql.Date(exportaciones.getFechaRegistro().getTime()));
				preparedStament.setString(21, exportaciones.getHashExportaciones());
				preparedStament.setString(22, exportaciones.getSecuencial());
				preparedStament.setString(23, exportaciones.getEstadoWb());
				preparedStament.setString(24, exportaciones.getRefDistAduanero());
				preparedStament.setString(25, exportaciones.getRefAnio());
				preparedStament.setString(26, exportaciones.getRefRegimen());
				preparedStament.setString(27, exportaciones.getRefCorrelativo());
				preparedStament.setString(28, exportaciones.getRefVerificador());
				preparedStament.setString(29, exportaciones.getDocTransporte());
				preparedStament.setString(30, exportaciones.getIdFiscalCli());
				preparedStament.setString(31, exportaciones.getRazonSocialCli());
				preparedStament.setInt(32, exportaciones.getTipoSujeto());
				preparedStament.setLong(33, exportaciones.getCodigoCabecera());
				preparedStament.setString(34, exportaciones.getEstadoCarga());
				preparedStament.setString(35, exportaciones.getHashRegistroDetalle());
				preparedStament.setString(36, exportaciones.getHistorialRegistroAnexo());
				preparedStament.setString(37, exportaciones.getTipoExportador());
				preparedStament.setString(38, exportaciones.getRazonSocial());
				preparedStament.setDate(39, obtenerFechaCarga(exportaciones));
				preparedStament.addBatch();
			}
			preparedStament.executeBatch();

			log.trace("ExportacionesDao persistidas OK");
		}
		catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir ExportacionesDao :", e);
		} finally {
			// Every exit from the try, normal or exceptional, releases the statement and
			// connection through the shared helper.
			cerrarSesion(preparedStament, connection);
		}
	}

	/**
	 * fechaCarga must be set: it is dereferenced without a check, so a null throws
	 * NullPointerException, which is not wrapped as a persistence error. The result is a
	 * java.sql.Date bound with setDate, whereas the DebitoCredito DAO sends its load date as a
	 * Timestamp.
	 */
	private Date obtenerFechaCarga(Exportacion exportaciones) {
		return new Date(exportaciones.getFechaCarga().getTime());
	}
	/**
	 * Closes the statement before its connection, each in a separate try, so one failure does not
	 * skip the other. Close errors are only logged, so they never hide an exception thrown from
	 * the batch.
	 */
	private void cerrarSesion(PreparedStatement preparedStament,
			Connection connection) {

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

	@Override
	public Exportacion obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
		// There is no exception handling here. A missing row raises NoResultException and several
		// matching rows raise NonUniqueResultException, both straight to the caller, whereas the
		// ComprobanteRetencion hash lookup returns null when nothing matches.
		Query consulta = em.createNamedQuery("Exportacion.ObtenerPorHashEstado");
		consulta.setParameter("codigoCabecera", codigoCabecera);
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		return (Exportacion)consulta.getSingleResult();

	}

}
