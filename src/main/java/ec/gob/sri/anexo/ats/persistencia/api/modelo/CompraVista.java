/*
 * Maps one row of the RIG_VW_TMP_COMPRAS database view to a JPA entity. Because @Id sits on a
 * field, the persistence provider fills the object through its fields. Callers find a row with the
 * named query CompraVista.ObtenerPorCodigoCabecera, binding the header code, the day and the
 * detail hash. They then read the purchase, modified-document and withholding values through the
 * getters. Dates map to SQL DATE, while every amount and document number is kept as text exactly
 * as the view returns it, and the object holds no state beyond the mapped columns.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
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
 * Vista de solo lectura de las compras del archivo temporal, por cabecera temporal, dia y hash del registro.
 */
@Entity
@Table(name = "RIG_VW_TMP_COMPRAS")
@NamedQueries({
	// The JPQL must run with all three named parameters bound: codigoTmpCabecera as a long, diaMes
	// and hashRegistroDetalle as strings. Leaving one unbound makes execution fail. Since
	// hashRegistroDetalle is also the entity identity, the persistence context returns one
	// instance per distinct hash. The header and day conditions only narrow which hash may match.
	@NamedQuery(name = "CompraVista.ObtenerPorCodigoCabecera",
			query = "select v from CompraVista v where v.codigoTmpCabecera = :codigoTmpCabecera and v.diaMes = :diaMes and v.hashRegistroDetalle = :hashRegistroDetalle") })
public class CompraVista implements Serializable {

	// Fixed serialization version, so the class can be serialized as a Serializable entity without
	// a computed version that changes whenever the class is recompiled with other members.
	private static final long serialVersionUID = 1L;

	// The detail hash is the entity identity. The persistence context keeps at most one
	// CompraVista per hash value, and lookups by key use this string alone, without the header
	// code or day.
	@Id
	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	// Primitive long, so it reads 0 on a new instance and cannot represent a NULL column value.
	// The named query compares it with the :codigoTmpCabecera parameter by equality.
	@Column(name = "CODIGO_TMP_CABECERA")
	private long codigoTmpCabecera;

	// Day of month kept as text and matched by the named query with string equality, so "5" and
	// "05" are different keys.
	@Column(name = "DIA_MES")
	private String diaMes;

	@Column(name = "IDENTI_CREDITO_TRIBU")
	private String identiCreditoTribu;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "TIPO_PROVEEDOR")
	private String tipoProveedor;

	@Column(name = "PARTE_RELACIONADA")
	private String parteRelacionada;

	// TemporalType.DATE stores only the calendar date, so any time of day set on this Date is not
	// kept when the row is written or read.
	@Column(name = "FECHA_REGISTRO_CONTA")
	@Temporal(TemporalType.DATE)
	private Date fechaRegistroConta;

	@Column(name = "NUMERO_SECUENC_COMPR")
	private String numeroSecuencCompr;

	@Column(name = "FECHA_EMISION_COMPRO")
	@Temporal(TemporalType.DATE)
	private Date fechaEmisionCompro;

	@Column(name = "NUMERO_AUTOR_COMPRO")
	private String numeroAutorCompro;

	// This and the base, ICE, IVA and withholding amounts below are strings, not numbers. Sums or
	// comparisons need parsing first, and a null means the view gave no value for that column.
	@Column(name = "BASE_NO_GRAVA_IVA")
	private String baseNoGravaIva;

	@Column(name = "BASE_IMPONIBLE_TARI0")
	private String baseImponibleTari0;

	@Column(name = "BASE_IMPONIBLE_GRABA")
	private String baseImponibleGraba;

	@Column(name = "MONTO_ICE")
	private String montoIce;

	@Column(name = "MONTO_IVA")
	private String montoIva;

	@Column(name = "MONTO_RETENCION_IVA1")
	private String montoRetencionIva1;

	@Column(name = "MONTO_RETENCION_IVA2")
	private String montoRetencionIva2;

	@Column(name = "VALOR_RETENCION_SERVICIO100")
	private String valorRetencionServicio100;

	// The modified-document fields are read and set one by one, and nothing in this class keeps
	// them consistent with each other or with documentoModificado.
	@Column(name = "DOCUMENTO_MODIFICADO")
	private String documentoModificado;

	@Column(name = "ESTABLEC_MODIFICADO")
	private String establecModificado;

	@Column(name = "PUNTO_EMI_MODIFICADO")
	private String puntoEmiModificado;

	@Column(name = "SECUENCIAL_MODIFICADO")
	private String secuencialModificado;

	@Column(name = "AUTORIZACION_MODIFICAD")
	private String autorizacionModificad;

	// Withholding establishment, point, sequence and authorization are text here, while
	// ComprobanteRetencion maps the same column names to long. Values copied between the two types
	// need conversion, and only this text form keeps leading zeros.
	@Column(name = "ESTABLEC_RETENCION")
	private String establecRetencion;

	@Column(name = "PUNTO_EMI_RETENCION")
	private String puntoEmiRetencion;

	@Column(name = "SECUENCIAL_RETENCION")
	private String secuencialRetencion;

	@Column(name = "AUTORIZACION_RETENCION")
	private String autorizacionRetencion;

	// DATE-only like the other dates in this view; the time of day is not kept.
	@Column(name = "FECHA_EMI_RETENCION")
	@Temporal(TemporalType.DATE)
	private Date fechaEmiRetencion;

	// establecimiento and puntoEmision have getters but no setters. Their values come from the
	// provider writing the fields directly when it loads the row.
	@Column(name = "ESTABLECIMIENTO")
	private String establecimiento;

	@Column(name = "PUNTO_EMISION")
	private String puntoEmision;

	// Accessors read and write the fields directly with no validation, trimming or null checks, so
	// whatever the view returns is passed through unchanged.
	public String getHashRegistroDetalle() {
		return hashRegistroDetalle;
	}

	public void setHashRegistroDetalle(String hashRegistroDetalle) {
		this.hashRegistroDetalle = hashRegistroDetalle;
	}

	public String getIdentiCreditoTribu() {
		return identiCreditoTribu;
	}

	public void setIdentiCreditoTribu(String identiCreditoTribu) {
		this.identiCreditoTribu = identiCreditoTribu;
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

	public String getTipoProveedor() {
		return tipoProveedor;
	}

	public void setTipoProveedor(String tipoProveedor) {
		this.tipoProveedor = tipoProveedor;
	}

	public String getParteRelacionada() {
		return parteRelacionada;
	}

	public void setParteRelacionada(String parteRelacionada) {
		this.parteRelacionada = parteRelacionada;
	}

	// Returns the entity's own Date object, not a copy, so a caller that mutates it changes this
	// entity's state.
	public Date getFechaRegistroConta() {
		return fechaRegistroConta;
	}

	// Stores the caller's Date object itself, so later changes to that object are seen by this
	// entity.
	public void setFechaRegistroConta(Date fechaRegistroConta) {
		this.fechaRegistroConta = fechaRegistroConta;
	}

	public String getNumeroSecuencCompr() {
		return numeroSecuencCompr;
	}

	public void setNumeroSecuencCompr(String numeroSecuencCompr) {
		this.numeroSecuencCompr = numeroSecuencCompr;
	}

	public Date getFechaEmisionCompro() {
		return fechaEmisionCompro;
	}

	public void setFechaEmisionCompro(Date fechaEmisionCompro) {
		this.fechaEmisionCompro = fechaEmisionCompro;
	}

	public String getNumeroAutorCompro() {
		return numeroAutorCompro;
	}

	public void setNumeroAutorCompro(String numeroAutorCompro) {
		this.numeroAutorCompro = numeroAutorCompro;
	}

	// Returns the raw text of the column; a caller that needs a number must parse it and handle
	// null or non-numeric content.
	public String getBaseNoGravaIva() {
		return baseNoGravaIva;
	}

	public void setBaseNoGravaIva(String baseNoGravaIva) {
		this.baseNoGravaIva = baseNoGravaIva;
	}

	public String getBaseImponibleTari0() {
		return baseImponibleTari0;
	}

	public void setBaseImponibleTari0(String baseImponibleTari0) {
		this.baseImponibleTari0 = baseImponibleTari0;
	}

	public String getBaseImponibleGraba() {
		return baseImponibleGraba;
	}

	public void setBaseImponibleGraba(String baseImponibleGraba) {
		this.baseImponibleGraba = baseImponibleGraba;
	}

	public String getMontoIce() {
		return montoIce;
	}

	public void setMontoIce(String montoIce) {
		this.montoIce = montoIce;
	}

	public String getMontoIva() {
		return montoIva;
	}

	public void setMontoIva(String montoIva) {
		this.montoIva = montoIva;
	}

	public String getMontoRetencionIva1() {
		return montoRetencionIva1;
	}

	public void setMontoRetencionIva1(String montoRetencionIva1) {
		this.montoRetencionIva1 = montoRetencionIva1;
	}

	public String getMontoRetencionIva2() {
		return montoRetencionIva2;
	}

	public void setMontoRetencionIva2(String montoRetencionIva2) {
		this.montoRetencionIva2 = montoRetencionIva2;
	}

	public String getValorRetencionServicio100() {
		return valorRetencionServicio100;
	}

	public void setValorRetencionServicio100(String valorRetencionServicio100) {
		this.valorRetencionServicio100 = valorRetencionServicio100;
	}

	public String getDocumentoModificado() {
		return documentoModificado;
	}

	public void setDocumentoModificado(String documentoModificado) {
		this.documentoModificado = documentoModificado;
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

	public String getSecuencialModificado() {
		return secuencialModificado;
	}

	public void setSecuencialModificado(String secuencialModificado) {
		this.secuencialModificado = secuencialModificado;
	}

	public String getAutorizacionModificad() {
		return autorizacionModificad;
	}

	public void setAutorizacionModificad(String autorizacionModificad) {
		this.autorizacionModificad = autorizacionModificad;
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

	public String getSecuencialRetencion() {
		return secuencialRetencion;
	}

	public void setSecuencialRetencion(String secuencialRetencion) {
		this.secuencialRetencion = secuencialRetencion;
	}

	public String getAutorizacionRetencion() {
		return autorizacionRetencion;
	}

	public void setAutorizacionRetencion(String autorizacionRetencion) {
		this.autorizacionRetencion = autorizacionRetencion;
	}

	public Date getFechaEmiRetencion() {
		return fechaEmiRetencion;
	}

	public void setFechaEmiRetencion(Date fechaEmiRetencion) {
		this.fechaEmiRetencion = fechaEmiRetencion;
	}

	// Only getter for this column; there is no way to change it through this class.
	public String getEstablecimiento() {
		return establecimiento;
	}

	public String getPuntoEmision() {
		return puntoEmision;
	}
}
