/*
 * Writes DebitoCredito records to IVA_DEBITOS_CREDITOS through plain JDBC as a stateless EJB. The
 * write method borrows a connection from the RigDS data source and binds each entity's 23 fields
 * by position into one prepared statement. It queues every row as a batch entry, sends the batch
 * in a single call, and closes the statement and connection whether or not the batch failed. A
 * private helper turns the optional load date into a timestamp.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;
import ec.gob.sri.anexo.ats.persistencia.dao.DebitosCreditosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "DebitosCreditosDao/local")
public class DebitosCreditosDaoImpl extends PersistenciaDaoImpl<DebitoCredito, String> implements DebitosCreditosDao {
	private static final Logger log = Logger.getLogger(DebitosCreditosDaoImpl.class);

	/**
	 * The only source of connections for the batch insert; no code in this class uses the
	 * inherited entity manager.
	 */
	@Resource(mappedName="java:/RigDS")
	private DataSource dataSource;

	public DebitosCreditosDaoImpl() {
		super(DebitoCredito.class);
	}

	@Override
	public void persistirDebitosCreditos(List<DebitoCredito> listaDebitosCreditos) {

		PreparedStatement preparedStament = null;
		Connection connection = null;

		// 23 placeholders match the 23 listed columns in order. The setter indexes 1 to 23 below
		// follow that order, so a new column means renumbering them.
		String insertStr = "INSERT INTO IVA_DEBITOS_CREDITOS"
				+ " (RUC_CONTRIB_INFORMAN,CODIGO_PERIODO_INFOR,CODIGO_SECUENC_TRANS,"
				+ "NUMERO_DOCUMENTO,CODIGO_TIPO_COMPROBA, FECHA_EMISION_COMPRO,"
				+ "FECHA_REGISTRO_CONTA,NUMERO_SERIE_COMPROB,NUMERO_SECUENC_COMPR,"
				+ "CODIGO_TIP_COMP_MODI, FECHA_EMI_COMP_MODIF,NUMERO_SER_COMP_MODI,"
				+ "NUMERO_SEC_COMP_MODI,NUMERO_AUT_COMP_MODI,ESTADO, "
				+ "SECUENCIAL,HASH_DEBITOS_CREDITOS,ORIGEN_DEBITO_CREDITO,"
				+ "CODIGO_ORIGEN,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO,"
				+ "FECHA_CARGA)"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		try {

			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(insertStr);
			for (DebitoCredito debitoCredito: listaDebitosCreditos)
			{

				preparedStament.setString(1,debitoCredito.getRucContribInforman());
				preparedStament.setString(2, debitoCredito.getCodigoPeriodoInfor());
				preparedStament.setString(3, debitoCredito.getCodigoSecuencTrans());
				preparedStament.setString(4, debitoCredito.getNumeroDocumento());
				preparedStament.setString(5, debitoCredito.getCodigoTipoComproba());
				// One local is reused for the three date columns (positions 6, 7 and 11). Each
				// value is converted through its millisecond value, and a null is passed on as
				// null.
				Date fecha = debitoCredito.getFechaEmisionCompro();
				preparedStament.setDate(6, fecha == null ? null : new java.sql.Date(fecha.getTime()));
				fecha = debitoCredito.getFechaRegistroConta();
				preparedStament.setDate(7, fecha == null ? null : new java.sql.Date(fecha.getTime()));
				preparedStament.setString(8, debitoCredito.getNumeroSerieComprob());
				preparedStament.setString(9, debitoCredito.getNumeroSecuencCompr());
				preparedStament.setString(10, debitoCredito.getCodigoTipCompModi());
				fecha = debitoCredito.getFechaEmiCompModif();
				preparedStament.setDate(11, fecha == null ? null : new java.sql.Date(fecha.getTime()));
				preparedStament.setString(12, debitoCredito.getNumeroSerCompModi());
				// The modified-voucher sequence is normalised through a long, so "000125" is
				// stored as "125". A non-numeric value throws NumberFormatException, which is not
				// a SQLException: it escapes without wrapping, after the finally block has closed
				// the resources.
				String secModificado = debitoCredito.getNumeroSecCompModi() == null ? null : String.valueOf(Long.parseLong(debitoCredito.getNumeroSecCompModi()));
				preparedStament.setString(13, secModificado);
				preparedStament.setString(14, debitoCredito.getNumeroAutCompModi());
				preparedStament.setString(15, debitoCredito.getEstado());
				preparedStament.setString(16, debitoCredito.getSecuencial());
				preparedStament.setString(17, debitoCredito.getHashDebitosCreditos());
				preparedStament.setInt(18, debitoCredito.getOrigenDebitoCredito());
				preparedStament.setString(19, debitoCredito.getCodigoOrigen());
				preparedStament.setString(20, debitoCredito.getEstadoCarga());
				preparedStament.setString(21, debitoCredito.getHashRegistroDetalle());
				preparedStament.setString(22, debitoCredito.getHistorialRegistroAnexo());
				// Bound as a Timestamp, unlike the date columns above, so the load date is sent
				// with its time of day.
				preparedStament.setTimestamp(23, obtenerFechaCarga(debitoCredito));
				preparedStament.addBatch();
			}
			// One round trip for the whole list; a SQLException from it is logged and rethrown as
			// PersistenciaRuntimeException.
			preparedStament.executeBatch();

			log.trace("DebitoCredito persistidos OK");
		}
		catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir DebitoCredito :", e);
		} finally {
			// Separate try blocks mean a failed statement close does not skip the connection
			// close, and close errors are logged rather than thrown.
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
	 * fechaCarga is the presentation date; without it FECHA_CARGA is bound as NULL.
	 */
	private Timestamp obtenerFechaCarga(DebitoCredito debitoCredito) {
		Date fecha = debitoCredito.getFechaCarga();
		return fecha == null ? null : new Timestamp(fecha.getTime());
	}


}
