/*
 * JPA entity for a credit-card recap row of ITC_RECAPS, keyed by its hash string. It carries the
 * card, establishment and voucher details, the gross, commission and net amounts, the IVA and
 * income-tax withholdings, and the goods and services IVA split. Rows are looked up by header
 * code, detail hash and load state. Callers then update the state, load data, period and a few
 * amounts through setters, while most amounts are only read.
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
 * Detalle de recaps de tarjetas de credito (modulo RE) del anexo ATS.
 */
@Entity
@Table(name = "ITC_RECAPS")
@NamedQueries({
	// Same filter shape as Fideicomiso.ObtenerPorHashEstado: header code, detail hash and load
	// state must all match exactly.
	@NamedQuery(name = "Recap.ObtenerPorHashEstado",
			query = "select o from Recap o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class Recap implements Serializable {

	private static final long serialVersionUID = 1L;

	// The hash key is set by the caller, with no generator, and must be unique among recap rows.
	@Id
	@Column(name = "HASH_RECAPS")
	private String hashRecaps;

	@Column(name = "INFORMANTE")
	private String informante;

	@Column(name = "CODIGO_TARJETA")
	private String codigoTarjeta;

	@Column(name = "NUMERO_RECAP")
	private String numeroRecap;

	@Column(name = "RUC_ESTABLECIMIENTO")
	private String rucEstablecimiento;

	// Business dates use DATE precision and drop the time of day, while fechaCarga uses TIMESTAMP
	// and keeps it.
	@Column(name = "FECHA_EMISION")
	@Temporal(TemporalType.DATE)
	private Date fechaEmision;

	@Column(name = "FECHA_PAGO")
	@Temporal(TemporalType.DATE)
	private Date fechaPago;

	// Money columns use BigDecimal, so sums and comparisons must go through BigDecimal methods.
	// Note that equals also compares scale, so 1.0 and 1.00 are not equal.
	@Column(name = "VALOR_BRUTO")
	private BigDecimal valorBruto;

	@Column(name = "COMISION")
	private BigDecimal comision;

	@Column(name = "VALOR_NETO_PAGADO")
	private BigDecimal valorNetoPagado;

	// Each withholding figure has its own column and field, so adding one means a new column
	// mapping rather than a new row.
	@Column(name = "RETENCION_IVA30")
	private BigDecimal retencionIva30;

	@Column(name = "RETENCION_IVA70")
	private BigDecimal retencionIva70;

	@Column(name = "RETENCION_IVA100")
	private BigDecimal retencionIva100;

	@Column(name = "RETENCION_FUENTE1")
	private BigDecimal retencionFuente1;

	@Column(name = "RETENCION_FUENTE01")
	private BigDecimal retencionFuente01;

	@Column(name = "ESTADO")
	private String estado;

	// Year and month of the recap are plain ints. They default to 0 on a new instance until
	// setAnio and setMes are called.
	@Column(name = "ANIO")
	private int anio;

	@Column(name = "MES")
	private int mes;

	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	// The transaction sequence code has a setter, unlike secuencial above, which is only read.
	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private int codigoTipoComproba;

	@Column(name = "CONSUMO_CERO")
	private BigDecimal consumoCero;

	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	@Column(name = "CONSUMO_GRAVADO")
	private BigDecimal consumoGravado;

	@Column(name = "TOTAL_CONSUMO")
	private BigDecimal totalConsumo;

	// The voucher count and the RE sequence and authorization numbers are boxed Long, so a NULL
	// column loads as null. Unboxing them without a check throws NullPointerException.
	@Column(name = "NUMERO_VOUCHERS")
	private Long numeroVouchers;

	@Column(name = "ESTABLECIMIENTO_RE")
	private String establecimientoRe;

	@Column(name = "PUNTO_EMISION_RE")
	private String puntoEmisionRe;

	@Column(name = "SECUENCIAL_RE")
	private Long secuencialRe;

	@Column(name = "AUTORIZACION_RE")
	private Long autorizacionRe;

	@Column(name = "FECHA_REGISTRO")
	@Temporal(TemporalType.DATE)
	private Date fechaRegistro;

	@Column(name = "FECHA_EMISION_RE")
	@Temporal(TemporalType.DATE)
	private Date fechaEmisionRe;

	// Goods and services each have an amount, a percentage and a computed IVA value. This class
	// stores the three as given and does not check that they agree.
	@Column(name = "MONTO_IVA_BIENES")
	private BigDecimal montoIvaBienes;

	@Column(name = "POR_IVA_BIENES")
	private BigDecimal porIvaBienes;

	@Column(name = "VALOR_IVA_BIENES")
	private BigDecimal valorIvaBienes;

	@Column(name = "MONTO_IVA_SERVICIOS")
	private BigDecimal montoIvaServicios;

	@Column(name = "POR_IVA_SERVICIOS")
	private BigDecimal porIvaServicios;

	@Column(name = "VALOR_IVA_SERVICIOS")
	private BigDecimal valorIvaServicios;

	@Column(name = "VALOR_RETENCION_SERVICIO100")
	private BigDecimal valorRetencionServicio100;

	// The operative code is a free string with a setter, and this class enforces no format on it.
	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Column(name = "PERIODO")
	private int periodo;

	// This is the header code bound to the query parameter codigoCabecera, which limits hash
	// lookups to a single header.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	// Load state and detail hash are query filters. Together with the annex history, they have
	// setters so that a loaded row can be moved to another state.
	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	// Establishment type and business name are read-only fields, filled from the table on load.
	@Column(name = "TIPO_ESTABLECIMIENTO")
	private String tipoEstablecimiento;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	// The field name differs from its column VALOR_RETENCION_SERVICIOS_50. JPQL must use
	// valorRetencionIva50, while native SQL uses the column name.
	@Column(name = "VALOR_RETENCION_SERVICIOS_50")
	private BigDecimal valorRetencionIva50;

	public String getHashRecaps() {
		return hashRecaps;
	}

	public void setHashRecaps(String hashRecaps) {
		this.hashRecaps = hashRecaps;
	}

	public String getInformante() {
		return informante;
	}

	public void setInformante(String informante) {
		this.informante = informante;
	}

	public String getCodigoTarjeta() {
		return codigoTarjeta;
	}

	public String getNumeroRecap() {
		return numeroRecap;
	}

	public String getRucEstablecimiento() {
		return rucEstablecimiento;
	}

	public Date getFechaEmision() {
		return fechaEmision;
	}

	public Date getFechaPago() {
		return fechaPago;
	}

	public BigDecimal getValorBruto() {
		return valorBruto;
	}

	public BigDecimal getComision() {
		return comision;
	}

	public BigDecimal getValorNetoPagado() {
		return valorNetoPagado;
	}

	public BigDecimal getRetencionIva30() {
		return retencionIva30;
	}

	public BigDecimal getRetencionIva70() {
		return retencionIva70;
	}

	public BigDecimal getRetencionIva100() {
		return retencionIva100;
	}

	public BigDecimal getRetencionFuente1() {
		return retencionFuente1;
	}

	public BigDecimal getRetencionFuente01() {
		return retencionFuente01;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public Date getFechaCarga() {
		return fechaCarga;
	}

	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
	}

	public String getSecuencial() {
		return secuencial;
	}

	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public int getCodigoTipoComproba() {
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(int codigoTipoComproba) {
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public BigDecimal getConsumoCero() {
		return consumoCero;
	}

	public BigDecimal getMontoIva() {
		return montoIva;
	}

	// Among the amounts, only montoIva, totalConsumo and valorRetencionServicio100 have setters;
	// the other amounts change only when loaded from the table.
	public void setMontoIva(BigDecimal montoIva) {
		this.montoIva = montoIva;
	}

	public BigDecimal getConsumoGravado() {
		return consumoGravado;
	}

	public BigDecimal getTotalConsumo() {
		return totalConsumo;
	}

	public void setTotalConsumo(BigDecimal totalConsumo) {
		this.totalConsumo = totalConsumo;
	}

	public Long getNumeroVouchers() {
		return numeroVouchers;
	}

	public String getEstablecimientoRe() {
		return establecimientoRe;
	}

	public String getPuntoEmisionRe() {
		return puntoEmisionRe;
	}

	public Long getSecuencialRe() {
		return secuencialRe;
	}

	public Long getAutorizacionRe() {
		return autorizacionRe;
	}

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public Date getFechaEmisionRe() {
		return fechaEmisionRe;
	}

	public BigDecimal getMontoIvaBienes() {
		return montoIvaBienes;
	}

	public BigDecimal getPorIvaBienes() {
		return porIvaBienes;
	}

	public BigDecimal getValorIvaBienes() {
		return valorIvaBienes;
	}

	public BigDecimal getMontoIvaServicios() {
		return montoIvaServicios;
	}

	public BigDecimal getPorIvaServicios() {
		return porIvaServicios;
	}

	public BigDecimal getValorIvaServicios() {
		return valorIvaServicios;
	}

	public BigDecimal getValorRetencionServicio100() {
		return valorRetencionServicio100;
	}

	public void setValorRetencionServicio100(BigDecimal valorRetencionServicio100) {
		this.valorRetencionServicio100 = valorRetencionServicio100;
	}

	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	public void setCodigoOperativo(String codigoOperativo) {
		this.codigoOperativo = codigoOperativo;
	}

	public int getPeriodo() {
		return periodo;
	}

	// periodo is independent of anio and mes, so setting one does not update the others.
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

	public String getTipoEstablecimiento() {
		return tipoEstablecimiento;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	// This getter may return null, since a BigDecimal column loads NULL as null rather than as
	// zero.
	public BigDecimal getValorRetencionIva50() {
		return valorRetencionIva50;
	}
}
