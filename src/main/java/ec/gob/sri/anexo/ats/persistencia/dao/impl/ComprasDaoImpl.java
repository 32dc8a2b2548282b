/*
 * Writes purchase records (Compra) to the IVA_COMPRAS table and reads single purchase rows back by
 * header code and hash. There are two write paths: persistirCompras hands each entity to
 * em.persist and flushes once, while persistirComprasJDBC sends one batched JDBC insert through
 * the bean's own data source. In the JDBC path, setearValores01 and setearValores02 split the 44
 * parameters between them, and cerrarConexion releases the statement and connection. The two
 * lookups run named queries and return the first row, or null when no row matches.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compra;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.CompraVista;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprasDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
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
@LocalBinding(jndiBinding = "ComprasDao/local")
public class ComprasDaoImpl extends PersistenciaDaoImpl<Compra, String> implements ComprasDao {

	/**
	 * Lists 44 columns and 44 placeholders (20+10+10+4). Parameter N is the Nth column, so a
	 * column added here needs a matching placeholder and a matching set call.
	 */
	private static final String SQL_COMPRAS = "INSERT INTO IVA_COMPRAS (RUC_CONTRIB_INFORMAN, CODIGO_PERIODO_INFOR, CODIGO_SECUENC_TRANS, NUMERO_DOCUMENTO, FECHA_EMISION_COMPRO, "
			+ " FECHA_REGISTRO_CONTA, NUMERO_SERIE_COMPROB, NUMERO_SECUENC_COMPR, NUMERO_AUTOR_COMPRO, IDENTI_CREDITO_TRIBU, "
			+ " BASE_IMPONIBLE_GRABA, BASE_IMPONIBLE_TARI0, MONTO_IVA, MONTO_ICE, CODIGO_PORC_RET_IVA1, "
			+ " MONTO_RETENCION_IVA1, CODIGO_PORC_RET_IVA2, MONTO_RETENCION_IVA2, ESTADO, HASH_COMPRAS, "
			+ " CODIGO_TIPO_COMPROBA, ESTABLEC_RETENCION, PUNTO_EMI_RETENCION, SECUENCIAL_RETENCION, AUTORIZACION_RETENCION, "
			+ " DOCUMENTO_MODIFICADO, FECHA_EMIS_MODIFICADO, ESTABLEC_MODIFICADO, PUNTO_EMI_MODIFICADO, AUTORIZACION_MODIFICAD, "
			+ " SECUENCIAL_MODIFICADO, FECHA_EMI_RETENCION, BASE_NO_GRAVA_IVA, VALOR_RETENCION_SERVICIO100, PERIODO, "
			+ " TIPO_PROVEEDOR, PARTE_RELACIONADA, FORMAS_PAGO, CODIGO_RIG_ATS_CABECERA, ESTADO_CARGA, "
			+ " HASH_REGISTRO_DETALLE, HISTORIAL_REGISTRO_ANEXO, RAZON_SOCIAL, VALOR_RETENCION_SERVICIOS_50) "
			+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?)";
	/**
	 * El file log
	 */
	private static final Logger log = Logger.getLogger(ComprasDaoImpl.class);

	/**
	 * The connection source for the JDBC batch path only; the em-based methods do not use it.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	public ComprasDaoImpl() {
		super(Compra.class);
	}

	/**
	 * ({@inheritDoc}).
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persistirCompras(List<Compra> listaCompras) {
		// All entities go to em.persist first and em.flush runs once after the loop, so an empty
		// list only triggers the flush.
		for (Compra compra : listaCompras) {
			em.persist(compra);
		}
		em.flush();
	}

	/**
	 * ({@inheritDoc}).
	 */
	public void persistirComprasJDBC(List<Compra> listaCompras) {
		PreparedStatement preparedStament = null;
		Connection connection = null;
		try {
			// One connection and one prepared statement are shared by the whole list. Each element
			// rebinds all 44 parameters before addBatch, so no value carries over from the
			// previous row.
			connection = this.dataSource.getConnection();
			preparedStament = connection.prepareStatement(SQL_COMPRAS);
			for (Compra compra : listaCompras) {
				setearValores01(preparedStament, compra);
				setearValores02(preparedStament, compra);
				preparedStament.addBatch();
			}
			// Sends every queued row in one executeBatch call; an empty list sends an empty batch.
			preparedStament.executeBatch();
			log.trace("ComprasDao persistidas OK");
		} catch (SQLException e) {
			log.error(e);
			// The SQLException is logged and rethrown unchecked, so callers see a
			// PersistenciaRuntimeException that wraps the driver error.
			throw new PersistenciaRuntimeException("Excepcion al persistir las compras :", e);
		} finally {
			// Runs on success and on failure; either reference may still be null if getConnection
			// or prepareStatement failed.
			cerrarConexion(preparedStament, connection);
		}
	}

	/**
	 * Binds parameters 1 to 25 of SQL_COMPRAS; setearValores02 binds 26 to 44.
	 */
	private void setearValores01(PreparedStatement preparedStament, Compra compra) throws SQLException {
		preparedStament.setString(1, compra.getRucContribInforman());
		preparedStament.setString(2, compra.getCodigoPeriodoInfor());
		preparedStament.setString(3, compra.getCodigoSecuencTrans());
		preparedStament.setString(4, compra.getNumeroDocumento());
		// A null date is passed as null; otherwise its millisecond value is copied into a
		// java.sql.Date, as required by setDate.
		preparedStament.setDate(5, compra.getFechaEmisionCompro() == null ? null : new Date(compra.getFechaEmisionCompro().getTime()));
		preparedStament.setDate(6, compra.getFechaRegistroConta() == null ? null : new Date(compra.getFechaRegistroConta().getTime()));
		preparedStament.setString(7, compra.getNumeroSerieComprob());
		preparedStament.setString(8, compra.getNumeroSecuencCompr());
		preparedStament.setString(9, compra.getNumeroAutorCompro());
		preparedStament.setString(10, compra.getIdentiCreditoTribu());
		preparedStament.setBigDecimal(11, compra.getBaseImponibleGraba());
		preparedStament.setBigDecimal(12, compra.getBaseImponibleTari0());
		preparedStament.setBigDecimal(13, compra.getMontoIva());
		preparedStament.setBigDecimal(14, compra.getMontoIce());
		preparedStament.setInt(15, compra.getCodigoPorcRetIva1());
		preparedStament.setBigDecimal(16, compra.getMontoRetencionIva1());
		preparedStament.setInt(17, compra.getCodigoPorcRetIva2());
		preparedStament.setBigDecimal(18, compra.getMontoRetencionIva2());
		preparedStament.setString(19, compra.getEstado());
		preparedStament.setString(20, compra.getHashCompras());
		// setObject with an explicit SQL type binds a null Integer or Long as a typed NULL, which
		// setInt or setLong with a primitive cannot do.
		preparedStament.setObject(21, this.recuperarValorInt(compra.getCodigoTipoComproba()), Types.INTEGER);
		preparedStament.setString(22, this.recuperarValorStr(compra.getEstablecRetencion()));
		preparedStament.setString(23, this.recuperarValorStr(compra.getPuntoEmiRetencion()));
		preparedStament.setObject(24, this.recuperarValorLong(compra.getSecuencialRetencion()), Types.BIGINT);
		preparedStament.setString(25, this.recuperarValorStr(compra.getAutorizacionRetencion()));
	}

	/**
	 * Asigna los parametros 26 a 44 de la insercion
	 * 
	 * @throws SQLException
	 */
	private void setearValores02(PreparedStatement preparedStament, Compra compra) throws SQLException {
		preparedStament.setObject(26, this.recuperarValorLong(compra.getDocumentoModificado()), Types.BIGINT);
		// The null check must stay here because obtenerFechaEmision dereferences the date without
		// checking it.
		preparedStament.setDate(27, compra.getFechaEmisModificado() == null ? null : this.obtenerFechaEmision(compra));
		preparedStament.setString(28, this.recuperarValorStr(compra.getEstablecModificado()));
		preparedStament.setString(29, this.recuperarValorStr(compra.getPuntoEmiModificado()));
		preparedStament.setString(30, this.recuperarValorStr(compra.getAutorizacionModificad()));

		// A null is bound as a BIGINT NULL.
		preparedStament.setObject(31, compra.getSecuencialModificado(), Types.BIGINT);
		// The same guard applies here: obtenerFechaRetencion expects a non-null retention date.
		preparedStament.setDate(32, compra.getFechaEmiRetencion() == null ? null : this.obtenerFechaRetencion(compra));
		preparedStament.setBigDecimal(33, compra.getBaseNoGravaIva());
		preparedStament.setBigDecimal(34, compra.getValorRetencionServicio100());
		preparedStament.setInt(35, compra.getPeriodo());

		preparedStament.setObject(36, this.recuperarValorInt(compra.getTipoProveedor()), Types.INTEGER);
		preparedStament.setString(37, this.recuperarValorStr(compra.getParteRelacionada()));
		preparedStament.setString(38, this.recuperarValorStr(compra.getFormasPago()));
		preparedStament.setLong(39, compra.getCodigoCabecera());
		preparedStament.setString(40, compra.getEstadoCarga());

		preparedStament.setString(41, compra.getHashRegistroDetalle());
		preparedStament.setString(42, compra.getHistorialRegistroAnexo());
		preparedStament.setString(43, compra.getRazonSocial());
		preparedStament.setBigDecimal(44, compra.getValorRetencionIva50());
	}

	/**
	 * Obtiene la fecha de retencion para almacenarla
	 * 
	 * @param compra
	 * @return Date la fecha de la retecion
	 */
	private Date obtenerFechaRetencion(Compra compra) {
		return new Date(compra.getFechaEmiRetencion().getTime());
	}

	/**
	 * Obtiene la fecha de emision para almacenarla
	 * 
	 * @param compra
	 * @return Date la fecha de la emision
	 */
	private Date obtenerFechaEmision(Compra compra) {
		return new Date(compra.getFechaEmisModificado().getTime());
	}

	/**
	 * Recupera valor
	 * */
	private Integer recuperarValorInt(Integer comprobante) {
		// Returns its argument as is, null included; the two methods below behave the same way for
		// String and Long.
		return comprobante == null ? null : comprobante;
	}

	/**
	 * Recupera valor
	 * */
	private String recuperarValorStr(String cadena) {
		return cadena == null ? null : cadena;
	}

	/**
	 * Recupera valor
	 * */
	private Long recuperarValorLong(Long valorLong) {
		return valorLong == null ? null : valorLong;
	}

	/**
	 * Cierra la conexion
	 * 
	 * @param preparedStament
	 * @param connection
	 */
	private void cerrarConexion(PreparedStatement preparedStament, Connection connection) {
		// Closes the statement before its connection, each in its own try, so a failure closing
		// one still lets the other close. Close errors are only logged, so they never replace an
		// exception thrown by the caller.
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

	/**
	 * ({@inheritDoc}).
	 */
	@Override
	public Compra obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
		Query consulta;
		consulta = em.createNamedQuery("Compra.ObtenerPorHashEstado");
		consulta.setParameter("codigoCabecera", codigoCabecera);
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		// Returns null when the list is empty, otherwise its first element; if several rows match,
		// the query's own order decides which one that is.
		return consulta.getResultList().isEmpty() ? null : (Compra) consulta.getResultList().get(0);
	}

	/**
	 * ({@inheritDoc}).
	 */
	@Override
	public CompraVista obtenerCompraVistaPorCodigoTmpCabecera(long codigoTmpCabecera, String diaMes, String hash) {
		Query consulta;
		consulta = em.createNamedQuery("CompraVista.ObtenerPorCodigoCabecera");
		consulta.setParameter("codigoTmpCabecera", codigoTmpCabecera).setParameter("diaMes", diaMes).setParameter("hashRegistroDetalle", hash);
		// Parameters are chained on the same Query. The result has the same empty-gives-null,
		// otherwise-first-row rule as obtenerPorHash.
		return consulta.getResultList().isEmpty() ? null : (CompraVista) consulta.getResultList().get(0);
	}

}
