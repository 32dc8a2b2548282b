/*
 * Maps rows of RIG_ATS_COMPROBANTES_RETENCION, whose numeric key is drawn from a database sequence
 * when the entity is persisted. Each row points to its parent rendimiento by hash in
 * codigoIrfRendimientos, a plain string rather than a JPA relationship. It exposes its
 * MontoRendimiento children through a one-to-many list whose foreign key is owned by
 * MontoRendimiento. Two named queries find rows either by parent hash, detail hash and load
 * status, or by the generated code.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Comprobante de retencion de un rendimiento; codigoIrfRendimientos es el hash del rendimiento padre.
 */
@Entity
@Table(name = "RIG_ATS_COMPROBANTES_RETENCION")
@NamedQueries({
	// Binds :hashRendimiento against codigoIrfRendimientos, plus :hash and :estadoCarga. The
	// parameter names differ from the field names, so callers must bind exactly these three names.
	@NamedQuery(name = "ComprobanteRetencion.ObtenerPorHashEstado",
			query = "select o from ComprobanteRetencion o where o.codigoIrfRendimientos = :hashRendimiento and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga"),
	@NamedQuery(name = "ComprobanteRetencion.ObtenerPorCodigo",
			query = "select o from ComprobanteRetencion o where o.codigoComprobantesRetencion = :codigoComprobantesRetencion") })
public class ComprobanteRetencion implements Serializable {

	// Fixed serialization version for this Serializable entity.
	private static final long serialVersionUID = 1L;

	// With allocationSize = 1, each persisted instance takes one value from
	// RIG_SEQ_ATS_COMPROBANTES_RET, which matches a sequence that advances by 1. Until the
	// provider assigns a value, the primitive field reads 0.
	@Id
	@SequenceGenerator(name = "SEQ_COMPROBANTE_RETENCION", sequenceName = "RIG_SEQ_ATS_COMPROBANTES_RET", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_COMPROBANTE_RETENCION")
	@Column(name = "CODIGO_COMPROBANTES_RETENCION")
	private long codigoComprobantesRetencion;

	@Column(name = "CODIGO_IRF_RENDIMIENTOS")
	private String codigoIrfRendimientos;

	// Establishment, emission point, sequence and authorization are stored as longs, so leading
	// zeros of a printed number such as "001" are not kept; it is held as 1.
	@Column(name = "ESTABLEC_RETENCION")
	private long establecRetencion;

	@Column(name = "PUNTO_EMI_RETENCION")
	private long puntoEmiRetencion;

	@Column(name = "SECUENCIAL_RETENCION")
	private long secuencialRetencion;

	@Column(name = "AUTORIZACION_RETENCION")
	private long autorizacionRetencion;

	@Column(name = "FECHA_EMI_RETENCION")
	@Temporal(TemporalType.DATE)
	private Date fechaEmiRetencion;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	// codPeriodo and identificacionInformante have setters but no getters. Through field access
	// the provider still writes them on persist and fills them on load.
	@Column(name = "COD_PERIODO")
	private int codPeriodo;

	@Column(name = "IDENTIFICACION_INFORMANTE")
	private String identificacionInformante;

	// This is the inverse side: MontoRendimiento's comprobanteRetencion field holds the foreign
	// key. Adding an element to this list alone does not link that row in the database; the
	// child's field must be set too. OneToMany is lazy by default, and the list is null on a new
	// instance until set.
	@OneToMany(mappedBy = "comprobanteRetencion")
	private List<MontoRendimiento> montosRendimiento;

	public long getCodigoComprobantesRetencion() {
		return codigoComprobantesRetencion;
	}

	public void setCodigoComprobantesRetencion(long codigoComprobantesRetencion) {
		this.codigoComprobantesRetencion = codigoComprobantesRetencion;
	}

	public String getCodigoIrfRendimientos() {
		return codigoIrfRendimientos;
	}

	public void setCodigoIrfRendimientos(String codigoIrfRendimientos) {
		this.codigoIrfRendimientos = codigoIrfRendimientos;
	}

	public long getEstablecRetencion() {
		return establecRetencion;
	}

	public void setEstablecRetencion(long establecRetencion) {
		this.establecRetencion = establecRetencion;
	}

	public long getPuntoEmiRetencion() {
		return puntoEmiRetencion;
	}

	public void setPuntoEmiRetencion(long puntoEmiRetencion) {
		this.puntoEmiRetencion = puntoEmiRetencion;
	}

	public long getSecuencialRetencion() {
		return secuencialRetencion;
	}

	public void setSecuencialRetencion(long secuencialRetencion) {
		this.secuencialRetencion = secuencialRetencion;
	}

	public long getAutorizacionRetencion() {
		return autorizacionRetencion;
	}

	public void setAutorizacionRetencion(long autorizacionRetencion) {
		this.autorizacionRetencion = autorizacionRetencion;
	}

	public Date getFechaEmiRetencion() {
		return fechaEmiRetencion;
	}

	public void setFechaEmiRetencion(Date fechaEmiRetencion) {
		this.fechaEmiRetencion = fechaEmiRetencion;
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

	public void setCodPeriodo(int codPeriodo) {
		this.codPeriodo = codPeriodo;
	}

	public void setIdentificacionInformante(String identificacionInformante) {
		this.identificacionInformante = identificacionInformante;
	}

	// Returns the entity's own list, not a copy, so changes made through it change this entity's
	// collection.
	public List<MontoRendimiento> getMontosRendimiento() {
		return montosRendimiento;
	}

	public void setMontosRendimiento(List<MontoRendimiento> montosRendimiento) {
		this.montosRendimiento = montosRendimiento;
	}
}
