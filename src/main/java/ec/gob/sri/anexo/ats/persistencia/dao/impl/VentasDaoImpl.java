/*
 * Stores the annex's sales records (Venta) in one of two ways and looks one up by header code,
 * hash and load state. persistirVentas goes through the inherited JPA entity manager inside a
 * container transaction. persistirVentasJDBC binds each record to the 44-column IVA_VENTAS insert
 * and sends the whole list as one JDBC batch on a connection from the injected data source.
 * cerrarSesion releases that statement and connection whatever the outcome, and obtenerPorHash
 * turns any lookup failure, including no match, into a PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasDao;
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

/**
 * <h3>Componente de Persistencia VentasDaoImpl </h3>
 * 
 */
@Stateless
@LocalBinding(jndiBinding = "VentasDao/local")
public class VentasDaoImpl extends PersistenciaDaoImpl<Venta, String> implements VentasDao {

	// Ventas ---
	private static final String SQL_VENTAS=
			"INSERT INTO IVA_VENTAS " +
				 "(RUC_CONTRIB_INFORMAN,CODIGO_PERIODO_INFOR,CODIGO_SECUENC_TRANS,NUMERO_DOCUMENTO,CODIGO_TIPO_COMPROBA, " +
				  "FECHA_EMISION_COMPRO,FECHA_REGISTRO_CONTA,IDENTI_CREDITO_TRIBU,BASE_IMPONIBLE_GRABA,CODIGO_PORCENTAJ_IVA, " +
				  "BASE_IMPONIBLE_TARI0,MONTO_IVA,MONTO_ICE,TRANS_DERECHO_DEVOLU,CANT_COMP_VEN_EM_MES,CANT_NOT_DEB_EMI_MES, " +
				  "CANT_NOT_CRE_EMI_MES,ESTADO,MARCA_CGA,IVA_PRESUNTIVO,BASE_IMPONIBLE_ICE,PORCENTAJE_ICE,MONTO_IVA_BIENES, " +
				  "MONTO_IVA_SERVICIOS,SECUENCIAL,ESTADO_WB,RETENCION_PRESUNTIVA,POR_RET_BIENES,VALOR_RET_BIENES, " + 
				  "POR_RET_SERVICIOS,VALOR_RET_SERVICIOS,HASH_VENTAS,BASE_NO_GRAVA_IVA,VALOR_RET_RENTA,VALOR_RET_IVA,ANIO, " +
				  "PERIODO,CODIGO_RIG_ATS_CABECERA,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO, " +
				  "PARTE_RELACIONADA, TIPO_CLIENTE, RAZON_SOCIAL) " +
			"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
			+ "  ?,?)";
	private static final Logger log = Logger.getLogger(VentasDaoImpl.class);
	
	/**
	 * Container-injected pool bound at java:/RigDS; only the JDBC path uses it, while the other
	 * methods go through the inherited em.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;
	
	public VentasDaoImpl() {
		super(Venta.class);
	}
	
	/**
	 * REQUIRED makes the inserts join the caller's transaction or start a new one, so they are
	 * committed or rolled back together with it.
	 */
	@Override
	@TransactionAttribute(value=TransactionAttributeType.REQUIRED)
	public void persistirVentas(List<Venta> listaVentas ){
		for ( Venta venta : listaVentas ) {
			// Parses the monthly voucher count as a long and prints it back, so "007" is stored as
			// "7"; null stays null, and non-numeric or out-of-range text throws
			// NumberFormatException, which aborts the method.
			String numeroComprobantes = venta.getCantCompVenEmMes() == null ? null : String.valueOf( Long.parseLong( venta.getCantCompVenEmMes() ) );
			// The caller's object is changed in place before it is persisted.
			venta.setCantCompVenEmMes( numeroComprobantes );
			em.persist( venta );
		}
		// One flush after the loop sends all pending inserts, then clear detaches every managed
		// entity, so the passed objects stop being tracked and the context does not grow with
		// large lists; both calls run even for an empty list.
		em.flush();
		em.clear();
	}	
	
	/**
	 * Unlike persistirVentas, the voucher count at index 15 is sent exactly as received, with no
	 * numeric normalization.
	 */
	public void persistirVentasJDBC(List<Venta> listaVentas ){
		PreparedStatement preparedStament = null;
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			// SQL_VENTAS lists 44 columns and 44 placeholders; each setter index below must match
			// its column position, e.g. index 36 is ANIO and 38 is CODIGO_RIG_ATS_CABECERA.
			preparedStament = connection.prepareStatement(SQL_VENTAS);
			for( Venta ventas : listaVentas ){
				preparedStament.setString(1, ventas.getRucContribInforman());
				preparedStament.setString(2, ventas.getCodigoPeriodoInfor());
				preparedStament.setString(3, ventas.getCodigoSecuencTrans());
				preparedStament.setString(4, ventas.getNumeroDocumento());
				preparedStament.setString(5, ventas.getCodigoTipoComproba());
				// Dates are converted to java.sql.Date through their millisecond value, and a null
				// date is bound as null.
				preparedStament.setDate(6, ventas.getFechaEmisionCompro() == null ? null : new Date(ventas.getFechaEmisionCompro().getTime()));
				preparedStament.setDate(7, ventas.getFechaRegistroConta() == null ? null : new Date(ventas.getFechaRegistroConta().getTime()));
				preparedStament.setString(8, ventas.getIdentiCreditoTribu());
				preparedStament.setBigDecimal(9, ventas.getBaseImponibleGraba());
				preparedStament.setLong(10, ventas.getCodigoPorcentajIva());
				preparedStament.setBigDecimal(11, ventas.getBaseImponibleTari0());
				preparedStament.setBigDecimal(12, ventas.getMontoIva());
				preparedStament.setBigDecimal(13, ventas.getMontoIce());
				preparedStament.setString(14, ventas.getTransDerechoDevolu());
				preparedStament.setString(15, ventas.getCantCompVenEmMes());
				preparedStament.setString(16, ventas.getCantNotDebEmiMes());
				preparedStament.setString(17, ventas.getCantNotCreEmiMes());
				preparedStament.setString(18, ventas.getEstado());
				preparedStament.setString(19, ventas.getMarcaCga());
				preparedStament.setString(20, ventas.getIvaPresuntivo());
				preparedStament.setBigDecimal(21, ventas.getBaseImponibleIce());
				preparedStament.setBigDecimal(22, ventas.getPorcentajeIce());
				preparedStament.setBigDecimal(23, ventas.getMontoIvaBienes());
				preparedStament.setBigDecimal(24, ventas.getMontoIvaServicios());
				preparedStament.setString(25, ventas.getSecuencial());
				preparedStament.setString(26, ventas.getEstadoWb());
				preparedStament.setString(27, ventas.getRetencionPresuntiva());
				preparedStament.setBigDecimal(28, ventas.getPorRetBienes());
				preparedStament.setBigDecimal(29, ventas.getValorRetBienes());
				preparedStament.setBigDecimal(30, ventas.getPorRetServicios());
				preparedStament.setBigDecimal(31, ventas.getValorRetServicios());
				preparedStament.setString(32, ventas.getHashVentas());
				preparedStament.setBigDecimal(33, ventas.getBaseNoGravaIva() );
				preparedStament.setBigDecimal(34, ventas.getValorRetRenta() );
				preparedStament.setBigDecimal(35, ventas.getValorRetIva() );
				preparedStament.setInt(36, ventas.getAnio());
				preparedStament.setInt(37, ventas.getPeriodo());
				preparedStament.setLong(38, ventas.getCodigoCabecera());
				preparedStament.setString(39, ventas.getEstadoCarga());
				preparedStament.setString(40, ventas.getHashRegistroDetalle());
				preparedStament.setString(41, ventas.getHistorialRegistroAnexo());		
				preparedStament.setString(42, ventas.getParteRelacionada());
				preparedStament.setString(43, ventas.getTipoCliente());		
				preparedStament.setString(44, ventas.getRazonSocial());		
				// Each record becomes one batch entry, and nothing reaches the database until the
				// single executeBatch after the loop.
				preparedStament.addBatch();
			}
			preparedStament.executeBatch();
			log.trace("VentasDao persistidas OK");
		} catch (SQLException e) {
			// A failure while connecting, preparing, binding or executing is logged and rethrown
			// unchecked with its cause attached.
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir las VentasDao :", e);
		} finally {
			cerrarSesion(preparedStament, connection);
		}
	}
	
	/**
	 * Closes the statement before its connection, each in its own try, so a failing statement
	 * close still lets the connection close; close errors are only logged, so they never replace
	 * an exception already in flight.
	 */
	private void cerrarSesion( PreparedStatement preparedStament, Connection connection ) {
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
	
	/**
	 * Obtener venta por codigo de cabecera, hash y estado de carga
	 * @param codigoCabecera
	 * @param hash
	 * @param estadoCarga
	 * @return la venta encontrada
	 */
	@Override
	public Venta obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
		try {
			// getSingleResult throws when there are no matches or several, and the catch turns
			// that, like any other error, into PersistenciaRuntimeException, so callers see a
			// missing record as an exception.
			Query consulta = em.createNamedQuery("Venta.ObtenerPorHashEstado");
			consulta.setParameter("codigoCabecera", codigoCabecera);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);			
			return (Venta) consulta.getSingleResult();
		} catch( Exception e ) {
			log.error("obtenerPorHash() --> No existe registro de Venta para:: CodigoCabecera:" + codigoCabecera + ", HASH:" + hash
					+ " ,EstadoCarga:" + estadoCarga + " ,Mensaje Error:::" + e.getMessage() );
			throw new PersistenciaRuntimeException( "obtenerPorHash() --> No existe registro de Venta para:: CodigoCabecera:" + codigoCabecera 
					+ ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga, e);
		}
	}	
		
}
