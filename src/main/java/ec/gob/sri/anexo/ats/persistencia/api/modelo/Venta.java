/*
 * Maps each IVA_VENTAS row onto a field-accessed JPA entity tied to a header by codigoCabecera.
 * Callers find rows with the named query by passing the header code, the detail hash and the load
 * state, then update the writable columns through setters. Most tax amounts, percentages and
 * retention values have getters only, so in Java they hold whatever the row held when loaded, and
 * a freshly built instance leaves them null. The issue and registration dates keep only the day,
 * while fechaCarga keeps a full timestamp.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Detalle de ventas (modulo VN) del anexo ATS.
 */
@Entity
@Table(name = "IVA_VENTAS")
@NamedQueries({
	// Uses the same three-column equality filter as the other header-linked details:
	// codigoCabecera as a long, and hash and estadoCarga as strings. The primary key hashVentas is
	// not involved, so the result can list several rows or none.
	@NamedQuery(name = "Venta.ObtenerPorHashEstado",
			query = "select o from Venta o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class Venta implements Serializable {

	private static final long serialVersionUID = 1L;

	// String key the caller supplies before persisting, since no generator is declared.
	@Id
	@Column(name = "HASH_VENTAS")
	private String hashVentas;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	// The period code is kept as a string, separate from the numeric anio and periodo further
	// down. The class sets each independently and does not check that they agree.
	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	// DATE mapping drops the time of day, so two Date values that differ only in hours are stored
	// as the same day.
	@Column(name = "FECHA_EMISION_COMPRO")
	@Temporal(TemporalType.DATE)
	private Date fechaEmisionCompro;

	@Column(name = "FECHA_REGISTRO_CONTA")
	@Temporal(TemporalType.DATE)
	private Date fechaRegistroConta;

	@Column(name = "IDENTI_CREDITO_TRIBU")
	private String identiCreditoTribu;

	// Amounts are BigDecimal, so equality checks should use compareTo: 10.0 and 10.00 differ under
	// equals but compare as 0.
	@Column(name = "BASE_IMPONIBLE_GRABA")
	private BigDecimal baseImponibleGraba;

	// Primitive long without a setter, so it reads 0 on an instance that was never loaded.
	@Column(name = "CODIGO_PORCENTAJ_IVA")
	private long codigoPorcentajIva;

	@Column(name = "BASE_IMPONIBLE_TARI0")
	private BigDecimal baseImponibleTari0;

	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	@Column(name = "MONTO_ICE")
	private BigDecimal montoIce;

	@Column(name = "TRANS_DERECHO_DEVOLU")
	private String transDerechoDevolu;

	// The monthly counts of vouchers, debit notes and credit notes are strings rather than
	// numbers, and only cantCompVenEmMes has a setter.
	@Column(name = "CANT_COMP_VEN_EM_MES")
	private String cantCompVenEmMes;

	@Column(name = "CANT_NOT_DEB_EMI_MES")
	private String cantNotDebEmiMes;

	@Column(name = "CANT_NOT_CRE_EMI_MES")
	private String cantNotCreEmiMes;

	@Column(name = "ESTADO")
	private String estado;

	@Column(name = "MARCA_CGA")
	private String marcaCga;

	@Column(name = "IVA_PRESUNTIVO")
	private String ivaPresuntivo;

	// From here through valorRetIva, the ICE, goods/services IVA, presumptive and retention
	// columns are getter-only. The exception is baseNoGravaIva, which also has a setter.
	@Column(name = "BASE_IMPONIBLE_ICE")
	private BigDecimal baseImponibleIce;

	@Column(name = "PORCENTAJE_ICE")
	private BigDecimal porcentajeIce;

	@Column(name = "MONTO_IVA_BIENES")
	private BigDecimal montoIvaBienes;

	@Column(name = "MONTO_IVA_SERVICIOS")
	private BigDecimal montoIvaServicios;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO_WB")
	private String estadoWb;

	@Column(name = "RETENCION_PRESUNTIVA")
	private String retencionPresuntiva;

	@Column(name = "POR_RET_BIENES")
	private BigDecimal porRetBienes;

	@Column(name = "VALOR_RET_BIENES")
	private BigDecimal valorRetBienes;

	@Column(name = "POR_RET_SERVICIOS")
	private BigDecimal porRetServicios;

	@Column(name = "VALOR_RET_SERVICIOS")
	private BigDecimal valorRetServicios;

	@Column(name = "BASE_NO_GRAVA_IVA")
	private BigDecimal baseNoGravaIva;

	@Column(name = "VALOR_RET_RENTA")
	private BigDecimal valorRetRenta;

	@Column(name = "VALOR_RET_IVA")
	private BigDecimal valorRetIva;

	// Primitive ints, so anio and periodo read 0 until they are set or loaded.
	@Column(name = "ANIO")
	private int anio;

	@Column(name = "PERIODO")
	private int periodo;

	// Header link that the named query compares against. As a primitive long it defaults to 0, and
	// that 0 is stored and matched literally if setCodigoCabecera is never called.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	// Load state and detail hash complete the named query's lookup triple, so both must be set for
	// that query to find the row after persisting.
	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	// parteRelacionada, tipoCliente and razonSocial have getters only, while formasPago below is
	// writable.
	@Column(name = "PARTE_RELACIONADA")
	private String parteRelacionada;

	@Column(name = "TIPO_CLIENTE")
	private String tipoCliente;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	@Column(name = "FORMAS_PAGO")
	private String formasPago;

	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	public String getHashVentas() {
		return hashVentas;
	}

	public void setHashVentas(String hashVentas) {
		this.hashVentas = hashVentas;
	}

	public String getRucContribInforman() {
		return rucContribInforman;
	}

	public void setRucContribInforman(String rucContribInforman) {
		this.rucContribInforman = rucContribInforman;
	}

	public String getCodigoPeriodoInfor() {
		return codigoPeriodoInfor;
	}

	public void setCodigoPeriodoInfor(String codigoPeriodoInfor) {
		this.codigoPeriodoInfor = codigoPeriodoInfor;
	}

	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getCodigoTipoComproba() {
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba) {
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public Date getFechaEmisionCompro() {
		return fechaEmisionCompro;
	}

	public void setFechaEmisionCompro(Date fechaEmisionCompro) {
		this.fechaEmisionCompro = fechaEmisionCompro;
	}

	public Date getFechaRegistroConta() {
		return fechaRegistroConta;
	}

	public void setFechaRegistroConta(Date fechaRegistroConta) {
		this.fechaRegistroConta = fechaRegistroConta;
	}

	public String getIdentiCreditoTribu() {
		return identiCreditoTribu;
	}

	public void setIdentiCreditoTribu(String identiCreditoTribu) {
		this.identiCreditoTribu = identiCreditoTribu;
	}

	public BigDecimal getBaseImponibleGraba() {
		return baseImponibleGraba;
	}

	public void setBaseImponibleGraba(BigDecimal baseImponibleGraba) {
		this.baseImponibleGraba = baseImponibleGraba;
	}

	public long getCodigoPorcentajIva() {
		return codigoPorcentajIva;
	}

	public BigDecimal getBaseImponibleTari0() {
		return baseImponibleTari0;
	}

	public void setBaseImponibleTari0(BigDecimal baseImponibleTari0) {
		this.baseImponibleTari0 = baseImponibleTari0;
	}

	public BigDecimal getMontoIva() {
		return montoIva;
	}

	public void setMontoIva(BigDecimal montoIva) {
		this.montoIva = montoIva;
	}

	public BigDecimal getMontoIce() {
		return montoIce;
	}

	public void setMontoIce(BigDecimal montoIce) {
		this.montoIce = montoIce;
	}

	public String getTransDerechoDevolu() {
		return transDerechoDevolu;
	}

	public String getCantCompVenEmMes() {
		return cantCompVenEmMes;
	}

	public void setCantCompVenEmMes(String cantCompVenEmMes) {
		this.cantCompVenEmMes = cantCompVenEmMes;
	}

	public String getCantNotDebEmiMes() {
		return cantNotDebEmiMes;
	}

	public String getCantNotCreEmiMes() {
		return cantNotCreEmiMes;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getMarcaCga() {
		return marcaCga;
	}

	public String getIvaPresuntivo() {
		return ivaPresuntivo;
	}

	public BigDecimal getBaseImponibleIce() {
		return baseImponibleIce;
	}

	public BigDecimal getPorcentajeIce() {
		return porcentajeIce;
	}

	public BigDecimal getMontoIvaBienes() {
		return montoIvaBienes;
	}

	public BigDecimal getMontoIvaServicios() {
		return montoIvaServicios;
	}

	public String getSecuencial() {
		return secuencial;
	}

	public String getEstadoWb() {
		return estadoWb;
	}

	public String getRetencionPresuntiva() {
		return retencionPresuntiva;
	}

	public BigDecimal getPorRetBienes() {
		return porRetBienes;
	}

	public BigDecimal getValorRetBienes() {
		return valorRetBienes;
	}

	public BigDecimal getPorRetServicios() {
		return porRetServicios;
	}

	public BigDecimal getValorRetServicios() {
		return valorRetServicios;
	}

	public BigDecimal getBaseNoGravaIva() {
		return baseNoGravaIva;
	}

	public void setBaseNoGravaIva(BigDecimal baseNoGravaIva) {
		this.baseNoGravaIva = baseNoGravaIva;
	}

	public BigDecimal getValorRetRenta() {
		return valorRetRenta;
	}

	public BigDecimal getValorRetIva() {
		return valorRetIva;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	public long getCodigoCabecera() {
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera) {
		this.codigoCabecera = codigoCabecera;
	}

	public String getEstadoCarga() {
		return estadoCarga;
	}

	public void setEstadoCarga(String estadoCarga) {
		this.estadoCarga = estadoCarga;
	}

	public String getHashRegistroDetalle() {
		return hashRegistroDetalle;
	}

	public void setHashRegistroDetalle(String hashRegistroDetalle) {
		this.hashRegistroDetalle = hashRegistroDetalle;
	}

	public String getHistorialRegistroAnexo() {
		return historialRegistroAnexo;
	}

	public void setHistorialRegistroAnexo(String historialRegistroAnexo) {
		this.historialRegistroAnexo = historialRegistroAnexo;
	}

	public String getParteRelacionada() {
		return parteRelacionada;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public String getFormasPago() {
		return formasPago;
	}

	public void setFormasPago(String formasPago) {
		this.formasPago = formasPago;
	}

	public Date getFechaCarga() {
		return fechaCarga;
	}

	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
	}
}
