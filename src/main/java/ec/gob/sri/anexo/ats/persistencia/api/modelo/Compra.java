/*
 * JPA entity for one purchase detail row, keyed by a hash the application supplies and tied to its
 * header through codigoCabecera. AyudanteEntidades fills most fields from XML tags, trying the
 * Compra pairs first, then the common pairs, then a tag with the field's own name. The named query
 * finds a header's rows by hashRegistroDetalle and estadoCarga. Several fields have a getter only,
 * so only such reflection or the persistence provider writes them.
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
 * Detalle de compras (modulo CO) del anexo ATS.
 */
@Entity
@Table(name = "IVA_COMPRAS")
@NamedQueries({
	// Binds three parameters, codigoCabecera, hash and estadoCarga; renaming any of the fields
	// they match means updating this JPQL.
	@NamedQuery(name = "Compra.ObtenerPorHashEstado",
			query = "select o from Compra o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class Compra implements Serializable {

	private static final long serialVersionUID = 1L;

	// No generator fills this key, so hashCompras must be set before persistir.
	@Id
	@Column(name = "HASH_COMPRAS")
	private String hashCompras;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	// Filled from tpIdProv through the common pairs; the same pairs also map tpIdCliente to this
	// field.
	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	// Filled from idProv or idCliente and kept as text, so leading zeros survive.
	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	// Filled from fechaEmision read as dd/MM/yyyy; TemporalType.DATE stores the day without the
	// time.
	@Column(name = "FECHA_EMISION_COMPRO")
	@Temporal(TemporalType.DATE)
	private Date fechaEmisionCompro;

	// Filled from fechaRegistro, stored as a day only.
	@Column(name = "FECHA_REGISTRO_CONTA")
	@Temporal(TemporalType.DATE)
	private Date fechaRegistroConta;

	// No equivalence names this field, so only a tag spelled numeroSerieComprob fills it.
	@Column(name = "NUMERO_SERIE_COMPROB")
	private String numeroSerieComprob;

	// Filled from secuencial and kept as text.
	@Column(name = "NUMERO_SECUENC_COMPR")
	private String numeroSecuencCompr;

	// Filled from autorizacion through the Compra pair, which is checked before any common pair.
	@Column(name = "NUMERO_AUTOR_COMPRO")
	private String numeroAutorCompro;

	// Filled from codSustento.
	@Column(name = "IDENTI_CREDITO_TRIBU")
	private String identiCreditoTribu;

	// Filled from baseImpGrav through the common key ".baseImpGrav".
	@Column(name = "BASE_IMPONIBLE_GRABA")
	private BigDecimal baseImponibleGraba;

	// Filled from baseImponible.
	@Column(name = "BASE_IMPONIBLE_TARI0")
	private BigDecimal baseImponibleTari0;

	// Only a tag named exactly montoIva reaches this field; the montoIvaRemb pair applies only to
	// Reembolso objects.
	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	@Column(name = "MONTO_ICE")
	private BigDecimal montoIce;

	// Primitive int with no equivalence: only a tag of the same name fills it, and an empty tag
	// leaves 0.
	@Column(name = "CODIGO_PORC_RET_IVA1")
	private int codigoPorcRetIva1;

	// Filled from valorRetBienes.
	@Column(name = "MONTO_RETENCION_IVA1")
	private BigDecimal montoRetencionIva1;

	// Same rule as codigoPorcRetIva1.
	@Column(name = "CODIGO_PORC_RET_IVA2")
	private int codigoPorcRetIva2;

	// Filled from valorRetServicios.
	@Column(name = "MONTO_RETENCION_IVA2")
	private BigDecimal montoRetencionIva2;

	@Column(name = "ESTADO")
	private String estado;

	// Filled from tipoComprobante; an Integer, so an empty tag gives null and "01" gives 1.
	@Column(name = "CODIGO_TIPO_COMPROBA")
	private Integer codigoTipoComproba;

	// Both estabRetencion1 and estabRetencion map here; when both tags are present, the one the
	// data map yields last wins.
	@Column(name = "ESTABLEC_RETENCION")
	private String establecRetencion;

	// Filled from ptoEmiRetencion1 or ptoEmiRetencion, with the same rule as establecRetencion.
	@Column(name = "PUNTO_EMI_RETENCION")
	private String puntoEmiRetencion;

	// Filled from secRetencion1 or secRetencion as a Long, so "000000123" is stored as 123.
	@Column(name = "SECUENCIAL_RETENCION")
	private Long secuencialRetencion;

	// Filled from autRetencion1 or autRetencion.
	@Column(name = "AUTORIZACION_RETENCION")
	private String autorizacionRetencion;

	// Filled from docModificado as a Long, so "04" becomes 4.
	@Column(name = "DOCUMENTO_MODIFICADO")
	private Long documentoModificado;

	// Has a getter but no setter and no equivalence, so only a tag of the same name fills it, read
	// as dd/MM/yyyy.
	@Column(name = "FECHA_EMIS_MODIFICADO")
	@Temporal(TemporalType.DATE)
	private Date fechaEmisModificado;

	// Filled from estabModificado; the next fields take ptoEmiModificado, autModificado and
	// secModificado through the Compra pairs.
	@Column(name = "ESTABLEC_MODIFICADO")
	private String establecModificado;

	@Column(name = "PUNTO_EMI_MODIFICADO")
	private String puntoEmiModificado;

	@Column(name = "AUTORIZACION_MODIFICAD")
	private String autorizacionModificad;

	// A Long, so the leading zeros of secModificado are dropped.
	@Column(name = "SECUENCIAL_MODIFICADO")
	private Long secuencialModificado;

	// Filled from fechaEmiRet1 or fechaEmiRet, stored without the time of day.
	@Column(name = "FECHA_EMI_RETENCION")
	@Temporal(TemporalType.DATE)
	private Date fechaEmiRetencion;

	// Filled from baseNoGraIva.
	@Column(name = "BASE_NO_GRAVA_IVA")
	private BigDecimal baseNoGravaIva;

	// Filled from valRetServ100.
	@Column(name = "VALOR_RETENCION_SERVICIO100")
	private BigDecimal valorRetencionServicio100;

	// Primitive with no equivalence, so it reads 0 unless it is set or a tag of the same name
	// matches.
	@Column(name = "PERIODO")
	private int periodo;

	// Filled from tipoProv; an Integer, so an empty tag gives null.
	@Column(name = "TIPO_PROVEEDOR")
	private Integer tipoProveedor;

	// Filled from parteRel.
	@Column(name = "PARTE_RELACIONADA")
	private String parteRelacionada;

	// Text with no equivalence; only the setter or a tag of the same name fills it.
	@Column(name = "FORMAS_PAGO")
	private String formasPago;

	// The header key is held here as a plain value, not as a mapped relation; it is 0 when unset,
	// and the named query filters on it.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	// The named query compares this together with hashRegistroDetalle.
	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	// Detail hash that the named query looks up; it is separate from the hashCompras key.
	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	// Filled from denoProv; with no setter, only reflection or the provider writes it.
	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	// Filled from valRetServ50; the field name differs from its column, and there is no setter.
	@Column(name = "VALOR_RETENCION_SERVICIOS_50")
	private BigDecimal valorRetencionIva50;

	// TIMESTAMP keeps the time of day, unlike the DATE columns above.
	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	public String getHashCompras() {
		return hashCompras;
	}

	public void setHashCompras(String hashCompras) {
		this.hashCompras = hashCompras;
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

	public String getNumeroSerieComprob() {
		return numeroSerieComprob;
	}

	public void setNumeroSerieComprob(String numeroSerieComprob) {
		this.numeroSerieComprob = numeroSerieComprob;
	}

	public String getNumeroSecuencCompr() {
		return numeroSecuencCompr;
	}

	public void setNumeroSecuencCompr(String numeroSecuencCompr) {
		this.numeroSecuencCompr = numeroSecuencCompr;
	}

	public String getNumeroAutorCompro() {
		return numeroAutorCompro;
	}

	public void setNumeroAutorCompro(String numeroAutorCompro) {
		this.numeroAutorCompro = numeroAutorCompro;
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

	public int getCodigoPorcRetIva1() {
		return codigoPorcRetIva1;
	}

	public void setCodigoPorcRetIva1(int codigoPorcRetIva1) {
		this.codigoPorcRetIva1 = codigoPorcRetIva1;
	}

	public BigDecimal getMontoRetencionIva1() {
		return montoRetencionIva1;
	}

	public void setMontoRetencionIva1(BigDecimal montoRetencionIva1) {
		this.montoRetencionIva1 = montoRetencionIva1;
	}

	public int getCodigoPorcRetIva2() {
		return codigoPorcRetIva2;
	}

	public void setCodigoPorcRetIva2(int codigoPorcRetIva2) {
		this.codigoPorcRetIva2 = codigoPorcRetIva2;
	}

	public BigDecimal getMontoRetencionIva2() {
		return montoRetencionIva2;
	}

	public void setMontoRetencionIva2(BigDecimal montoRetencionIva2) {
		this.montoRetencionIva2 = montoRetencionIva2;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public Integer getCodigoTipoComproba() {
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(Integer codigoTipoComproba) {
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getEstablecRetencion() {
		return establecRetencion;
	}

	public void setEstablecRetencion(String establecRetencion) {
		this.establecRetencion = establecRetencion;
	}

	public String getPuntoEmiRetencion() {
		return puntoEmiRetencion;
	}

	public void setPuntoEmiRetencion(String puntoEmiRetencion) {
		this.puntoEmiRetencion = puntoEmiRetencion;
	}

	public Long getSecuencialRetencion() {
		return secuencialRetencion;
	}

	public void setSecuencialRetencion(Long secuencialRetencion) {
		this.secuencialRetencion = secuencialRetencion;
	}

	public String getAutorizacionRetencion() {
		return autorizacionRetencion;
	}

	public void setAutorizacionRetencion(String autorizacionRetencion) {
		this.autorizacionRetencion = autorizacionRetencion;
	}

	public Long getDocumentoModificado() {
		return documentoModificado;
	}

	public void setDocumentoModificado(Long documentoModificado) {
		this.documentoModificado = documentoModificado;
	}

	public Date getFechaEmisModificado() {
		return fechaEmisModificado;
	}

	public String getEstablecModificado() {
		return establecModificado;
	}

	public void setEstablecModificado(String establecModificado) {
		this.establecModificado = establecModificado;
	}

	public String getPuntoEmiModificado() {
		return puntoEmiModificado;
	}

	public void setPuntoEmiModificado(String puntoEmiModificado) {
		this.puntoEmiModificado = puntoEmiModificado;
	}

	public String getAutorizacionModificad() {
		return autorizacionModificad;
	}

	public void setAutorizacionModificad(String autorizacionModificad) {
		this.autorizacionModificad = autorizacionModificad;
	}

	public Long getSecuencialModificado() {
		return secuencialModificado;
	}

	public void setSecuencialModificado(Long secuencialModificado) {
		this.secuencialModificado = secuencialModificado;
	}

	public Date getFechaEmiRetencion() {
		return fechaEmiRetencion;
	}

	public void setFechaEmiRetencion(Date fechaEmiRetencion) {
		this.fechaEmiRetencion = fechaEmiRetencion;
	}

	public BigDecimal getBaseNoGravaIva() {
		return baseNoGravaIva;
	}

	public void setBaseNoGravaIva(BigDecimal baseNoGravaIva) {
		this.baseNoGravaIva = baseNoGravaIva;
	}

	public BigDecimal getValorRetencionServicio100() {
		return valorRetencionServicio100;
	}

	public void setValorRetencionServicio100(BigDecimal valorRetencionServicio100) {
		this.valorRetencionServicio100 = valorRetencionServicio100;
	}

	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	public Integer getTipoProveedor() {
		return tipoProveedor;
	}

	public void setTipoProveedor(Integer tipoProveedor) {
		this.tipoProveedor = tipoProveedor;
	}

	public String getParteRelacionada() {
		return parteRelacionada;
	}

	public void setParteRelacionada(String parteRelacionada) {
		this.parteRelacionada = parteRelacionada;
	}

	public String getFormasPago() {
		return formasPago;
	}

	public void setFormasPago(String formasPago) {
		this.formasPago = formasPago;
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

	public String getRazonSocial() {
		return razonSocial;
	}

	public BigDecimal getValorRetencionIva50() {
		return valorRetencionIva50;
	}

	public Date getFechaCarga() {
		return fechaCarga;
	}

	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
	}
}
