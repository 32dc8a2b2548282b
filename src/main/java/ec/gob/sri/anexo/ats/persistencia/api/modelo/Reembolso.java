/*
 * JPA entity for a reimbursement row of RIG_ATS_REEMBOLSOS, tied to a purchase by a string code
 * and keyed by a long generated from a sequence. A row is found by detail hash, load state and a
 * LIKE pattern over the annex history. After that, its state, hash and history, and where needed
 * its ICE and IVA amounts, are rewritten through setters. The supplier and voucher identification
 * fields are only read back.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Reembolso de una compra; codigoIvaCompras es el hash de la compra.
 */
@Entity
@Table(name = "RIG_ATS_REEMBOLSOS")
@NamedQueries({
	// codigoAnexoAnterior is a LIKE pattern, so the caller adds % where a partial history match is
	// wanted. An _ in the value also matches any single character.
	@NamedQuery(name = "Reembolso.ObtenerPorHashEstado",
			query = "select o from Reembolso o where o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga and o.historialRegistroAnexo like :codigoAnexoAnterior") })
public class Reembolso implements Serializable {

	private static final long serialVersionUID = 1L;

	// The key comes from sequence RIG_SEQ_ATS_REEMBOLSOS with allocationSize 1, so each insert
	// takes exactly one sequence value.
	@Id
	@SequenceGenerator(name = "SEQ_REEMBOLSO", sequenceName = "RIG_SEQ_ATS_REEMBOLSOS", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_REEMBOLSO")
	@Column(name = "CODIGO_REEMBOLSOS")
	private long codigoReembolsos;

	// This is a plain string link to the purchase, not a JPA relation, so no cascade or join ties
	// this row to the purchase through JPA.
	@Column(name = "CODIGO_IVA_COMPRAS")
	private String codigoIvaCompras;

	// Identification type, voucher type, establishment and emission point are ints, so a code
	// written as 001 is stored as 1.
	@Column(name = "TIPO_ID_PROVEEDOR")
	private int tipoIdProveedor;

	@Column(name = "NUMERO_IDENTIFICACION")
	private String numeroIdentificacion;

	@Column(name = "CODIGO_TIPO_COMPROBANTE")
	private int codigoTipoComprobante;

	@Column(name = "CODIGO_ESTABLECIMIENTO")
	private int codigoEstablecimiento;

	@Column(name = "CODIGO_PUNTO_EMISION")
	private int codigoPuntoEmision;

	// The sequence and authorization numbers are primitive longs, so a new instance holds 0 until
	// it is loaded or set.
	@Column(name = "SECUENCIAL_COMPROBANTE")
	private long secuencialComprobante;

	// The emission date keeps only the calendar day, because the column uses DATE precision.
	@Column(name = "FECHA_EMISION_COMPROBANTE")
	@Temporal(TemporalType.DATE)
	private Date fechaEmisionComprobante;

	@Column(name = "AUTORIZACION_COMPROBANTE")
	private long autorizacionComprobante;

	// The tax bases and the ICE and IVA amounts are BigDecimal and may load as null, so add them
	// only after a null check.
	@Column(name = "BASE_TARIFA_CERO")
	private BigDecimal baseTarifaCero;

	@Column(name = "BASE_TARIFA_NO_CERO")
	private BigDecimal baseTarifaNoCero;

	@Column(name = "BASE_NO_OBJETO_IVA")
	private BigDecimal baseNoObjetoIva;

	@Column(name = "MONTO_ICE")
	private BigDecimal montoIce;

	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	@Column(name = "COD_PERIODO")
	private int codPeriodo;

	@Column(name = "IDENTIFICACION_INFORMANTE")
	private String identificacionInformante;

	public long getCodigoReembolsos() {
		return codigoReembolsos;
	}

	// Setter for the generated key. The sequence generator assigns the value when the entity is
	// persisted.
	public void setCodigoReembolsos(long codigoReembolsos) {
		this.codigoReembolsos = codigoReembolsos;
	}

	public String getCodigoIvaCompras() {
		return codigoIvaCompras;
	}

	public void setCodigoIvaCompras(String codigoIvaCompras) {
		this.codigoIvaCompras = codigoIvaCompras;
	}

	public int getTipoIdProveedor() {
		return tipoIdProveedor;
	}

	public String getNumeroIdentificacion() {
		return numeroIdentificacion;
	}

	public int getCodigoTipoComprobante() {
		return codigoTipoComprobante;
	}

	public void setCodigoTipoComprobante(int codigoTipoComprobante) {
		this.codigoTipoComprobante = codigoTipoComprobante;
	}

	public int getCodigoEstablecimiento() {
		return codigoEstablecimiento;
	}

	public int getCodigoPuntoEmision() {
		return codigoPuntoEmision;
	}

	public long getSecuencialComprobante() {
		return secuencialComprobante;
	}

	public Date getFechaEmisionComprobante() {
		return fechaEmisionComprobante;
	}

	public long getAutorizacionComprobante() {
		return autorizacionComprobante;
	}

	public BigDecimal getBaseTarifaCero() {
		return baseTarifaCero;
	}

	public BigDecimal getBaseTarifaNoCero() {
		return baseTarifaNoCero;
	}

	public BigDecimal getBaseNoObjetoIva() {
		return baseNoObjetoIva;
	}

	public BigDecimal getMontoIce() {
		return montoIce;
	}

	// Among the amounts, only ICE and IVA have setters; the tax bases change only when loaded.
	public void setMontoIce(BigDecimal montoIce) {
		this.montoIce = montoIce;
	}

	public BigDecimal getMontoIva() {
		return montoIva;
	}

	public void setMontoIva(BigDecimal montoIva) {
		this.montoIva = montoIva;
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

	// The period code and the informant id are written but never read back through this class.
	public void setCodPeriodo(int codPeriodo) {
		this.codPeriodo = codPeriodo;
	}

	public void setIdentificacionInformante(String identificacionInformante) {
		this.identificacionInformante = identificacionInformante;
	}
}
