/*
 * Stores per-establishment sales totals for an annex header and looks one up by header code, hash
 * and load state. persistirVentasEstablecimiento persists the list through the inherited JPA
 * entity manager in a container transaction. persistirVentasEstablecimientoJDBC sends it as one
 * JDBC batch on a connection from the injected data source, with a database sequence supplying the
 * primary key. cerrarSesion closes the JDBC resources afterwards, and obtenerPorHash wraps any
 * query failure in a PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasEstablecimientoDao;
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

/**
 * <h3>Componente de Persistencia VentasEstablecimientoDaoImpl </h3>
 * 
 */
@Stateless
@LocalBinding(jndiBinding = "VentasEstablecimientoDao/local")
public class VentasEstablecimientoDaoImpl extends PersistenciaDaoImpl<VentaEstablecimiento, Long> implements VentasEstablecimientoDao {

	// VentasEstablecimiento
	private static final String SQL_ESTABLECIMIENTO= 
			"INSERT INTO RIG_ATS_VENTAS_ESTABLECIMIENTO " +
				"(CODIGO_VENTAS_ESTABLECIMIENTO,CODIGO_RIG_ATS_CABECERA,CODIGO_ESTABLECIMIENTO,TOTAL_VENTAS,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO,MONTO_IVA_COMPENSADO) " +
			"VALUES(RIG_SEQ_ATS_VENTAS_ESTAB.NEXTVAL,?,?,?,?,?,?  ,?)";
	private static final Logger log = Logger.getLogger(VentasEstablecimientoDaoImpl.class);
	
	/**
	 * Pool bound at java:/RigDS, used only by the JDBC insert.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;
	
	public VentasEstablecimientoDaoImpl() {
		super(VentaEstablecimiento.class);
	}
	
	/**
	 * REQUIRED joins the caller's transaction or starts one; the entities are stored as given,
	 * with no field changes.
	 */
	@Override
	@TransactionAttribute(value=TransactionAttributeType.REQUIRED)
	public void persistirVentasEstablecimiento(List<VentaEstablecimiento> listaVentasEstablecimiento ){
		for ( VentaEstablecimiento ventaEstablecimiento : listaVentasEstablecimiento ) {
			em.persist( ventaEstablecimiento );
		}
		// One flush after the loop sends all inserts, then clear detaches every managed entity so
		// the passed objects stop being tracked; both run even for an empty list.
		em.flush();
		em.clear();
	}	
	
	public void persistirVentasEstablecimientoJDBC(List<VentaEstablecimiento> listaVentasEstablecimiento ){
		PreparedStatement preparedStament = null;
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			// SQL_ESTABLECIMIENTO has eight columns but seven placeholders, because
			// CODIGO_VENTAS_ESTABLECIMIENTO takes RIG_SEQ_ATS_VENTAS_ESTAB.NEXTVAL; setter index 1
			// therefore fills CODIGO_RIG_ATS_CABECERA and index 7 fills MONTO_IVA_COMPENSADO.
			preparedStament = connection.prepareStatement(SQL_ESTABLECIMIENTO);
			for( VentaEstablecimiento ventasEstablecimientos : listaVentasEstablecimiento ){
				preparedStament.setLong(1, ventasEstablecimientos.getCodigoCabecera() );
				preparedStament.setLong(2, ventasEstablecimientos.getCodigoEstablecimiento() );
				preparedStament.setBigDecimal(3, ventasEstablecimientos.getTotalVentas() );
				preparedStament.setString(4, ventasEstablecimientos.getEstadoCarga() );
				preparedStament.setString(5, ventasEstablecimientos.getHashRegistroDetalle() );
				preparedStament.setString(6, ventasEstablecimientos.getHistorialRegistroAnexo() );
				preparedStament.setBigDecimal(7, ventasEstablecimientos.getMontoIvaCompensacion() );					
				// Rows are queued here and sent together by the single executeBatch below.
				preparedStament.addBatch();
			}
			preparedStament.executeBatch();
			log.trace("VentaEstablecimiento persistida OK");
		} catch (SQLException e) {
			// SQL failures are logged and rethrown unchecked with the cause, and finally still
			// releases the statement and connection.
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir VentaEstablecimiento :", e);
		} finally {
			cerrarSesion(preparedStament, connection);
		}
	}	
	
	/**
	 * Closes the statement before the connection, each in its own try, so one failing close does
	 * not skip the other; failures are only logged.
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
	 * Obtener venta por establecimiento por codigo de cabecera, hash y estado de carga
	 * @param codigoCabecera
	 * @param hash
	 * @param estadoCarga
	 * @return la venta por establecimiento encontrada
	 */
	@Override
	public VentaEstablecimiento obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
		try {
			// getSingleResult throws when zero or several rows match; the catch turns that and any
			// other error into PersistenciaRuntimeException carrying the three search values.
			Query consulta = em.createNamedQuery("VentaEstablecimiento.ObtenerPorHashEstado");
			consulta.setParameter("codigoCabecera", codigoCabecera);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);			
			return (VentaEstablecimiento) consulta.getSingleResult();
		} catch( Exception e ) {
			log.error("obtenerPorHash() --> No existe registro de VentaEstablecimiento para:: CodigoCabecera:" + codigoCabecera + ", HASH:" + hash
					+ " ,EstadoCarga:" + estadoCarga + " ,Mensaje Error:::" + e.getMessage() );
			throw new PersistenciaRuntimeException( "obtenerPorHash() --> No existe registro de VentaEstablecimiento para:: CodigoCabecera:" + codigoCabecera 
					+ ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga, e);
		}
	}
		
}
