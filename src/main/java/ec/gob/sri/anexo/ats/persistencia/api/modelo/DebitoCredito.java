/*
 * Maps rows of IVA_DEBITOS_CREDITOS, identified by hashDebitosCreditos, that hold a debit or
 * credit note's own document data, the data of the document it modifies, and the load-tracking
 * fields estadoCarga, hashRegistroDetalle, historialRegistroAnexo and fechaCarga. The link to the
 * originating record is the plain string codigoOrigen with the int origenDebitoCredito, not a JPA
 * relationship, so loading a note never loads its origin. No named query is declared, so rows are
 * reached by primary key or by queries the callers build. Issue and registration dates map to SQL
 * DATE, and the load time maps to TIMESTAMP.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Nota de debito o credito de una compra o venta; codigoOrigen es el hash del registro de origen.
 */
@Entity
@Table(name = "IVA_DEBITOS_CREDITOS")
public class DebitoCredito implements Serializable {

	/**
	 * Fixed serialization version for this Serializable entity.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The identity hash is the key an entity-manager find by id expects for this type.
	 */
	@Id
	@Column(name = "HASH_DEBITOS_CREDITOS")
	private String hashDebitosCreditos;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	/**
	 * The period code is text here, while ComprobanteRetencion uses an int codPeriodo, so values
	 * passed between them need conversion.
	 */
	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	/**
	 * DATE mapping keeps only the calendar date of issue; the time of day on the Date is not
	 * stored.
	 */
	@Column(name = "FECHA_EMISION_COMPRO")
	@Temporal(TemporalType.DATE)
	private Date fechaEmisionCompro;

	@Column(name = "FECHA_REGISTRO_CONTA")
	@Temporal(TemporalType.DATE)
	private Date fechaRegistroConta;

	/**
	 * Series and sequence of the note itself are separate strings; this class does not join or
	 * validate them.
	 */
	@Column(name = "NUMERO_SERIE_COMPROB")
	private String numeroSerieComprob;

	@Column(name = "NUMERO_SECUENC_COMPR")
	private String numeroSecuencCompr;

	/**
	 * Of the modified-document fields, codigoTipCompModi, fechaEmiCompModif, numeroSecCompModi and
	 * numeroAutCompModi have getters only and get their values from the provider on load.
	 * numeroSerCompModi can also be set.
	 */
	@Column(name = "CODIGO_TIP_COMP_MODI")
	private String codigoTipCompModi;

	@Column(name = "FECHA_EMI_COMP_MODIF")
	@Temporal(TemporalType.DATE)
	private Date fechaEmiCompModif;

	@Column(name = "NUMERO_SER_COMP_MODI")
	private String numeroSerCompModi;

	@Column(name = "NUMERO_SEC_COMP_MODI")
	private String numeroSecCompModi;

	@Column(name = "NUMERO_AUT_COMP_MODI")
	private String numeroAutCompModi;

	@Column(name = "ESTADO")
	private String estado;

	/**
	 * Getter only, so the value comes from the row and cannot be changed through this class.
	 */
	@Column(name = "SECUENCIAL")
	private String secuencial;

	/**
	 * Primitive int that reads 0 until set and cannot hold NULL.
	 */
	@Column(name = "ORIGEN_DEBITO_CREDITO")
	private int origenDebitoCredito;

	/**
	 * A plain hash string of the origin record. Because no relationship is declared, the provider
	 * neither loads nor checks the row it names.
	 */
	@Column(name = "CODIGO_ORIGEN")
	private String codigoOrigen;

	/**
	 * estadoCarga, hashRegistroDetalle and historialRegistroAnexo are read and replaced as whole
	 * strings. Nothing in this class appends to the history or checks the state value.
	 */
	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	/**
	 * TIMESTAMP keeps both the date and the time of the load.
	 */
	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	public String getHashDebitosCreditos() {
		return hashDebitosCreditos;
	}

	public void setHashDebitosCreditos(String hashDebitosCreditos) {
		this.hashDebitosCreditos = hashDebitosCreditos;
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

	public String getCodigoTipCompModi() {
		return codigoTipCompModi;
	}

	public Date getFechaEmiCompModif() {
		return fechaEmiCompModif;
	}

	public String getNumeroSerCompModi() {
		return numeroSerCompModi;
	}

	public void setNumeroSerCompModi(String numeroSerCompModi) {
		this.numeroSerCompModi = numeroSerCompModi;
	}

	public String getNumeroSecCompModi() {
		return numeroSecCompModi;
	}

	public String getNumeroAutCompModi() {
		return numeroAutCompModi;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getSecuencial() {
		return secuencial;
	}

	public int getOrigenDebitoCredito() {
		return origenDebitoCredito;
	}

	public void setOrigenDebitoCredito(int origenDebitoCredito) {
		this.origenDebitoCredito = origenDebitoCredito;
	}

	public String getCodigoOrigen() {
		return codigoOrigen;
	}

	public void setCodigoOrigen(String codigoOrigen) {
		this.codigoOrigen = codigoOrigen;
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

	public Date getFechaCarga() {
		return fechaCarga;
	}

	/**
	 * Stores the caller's Date object itself, not a copy, so later changes to that object change
	 * this entity.
	 */
	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
	}
}
