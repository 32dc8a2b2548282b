/*
 * Maps one row of IVA_SECUENCIALES_COMPROBANTES to a JPA entity holding a string key, a status
 * enum, codes for a receipt type and a tax credit, and a from/to pair of timestamps. The matching
 * IvaTiposComprobantes and IvaCreditosTributario objects and a status description are transient,
 * so they are neither loaded nor saved and must be filled and kept in step with the codes by the
 * caller.
 */
package ec.gob.sri.anexo.ats.modelo;

import ec.gob.sri.anexo.ats.modelo.enums.EstadoEnum;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "IVA_SECUENCIALES_COMPROBANTES")
@NamedQueries({
	// buscarPkSiguiente returns the numeric maximum of the keys plus one, e.g. "3" and "10" give
	// 11; a non-numeric key makes to_number fail, and an empty table gives null.
	@NamedQuery(name = "IvaSecuencialesComprobantes.findAll", 
			query = "select o from IvaSecuencialesComprobantes o"),
	@NamedQuery(name = "IvaSecuencialesComprobantes.buscarPkSiguiente", 
			query = "select max(to_number(o.codigoSecuencCompro))+1 from IvaSecuencialesComprobantes o") })
public class IvaSecuencialesComprobantes implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// unique and nullable only shape generated schema; they do not check values in Java.
	@Id
	@Column(name = "CODIGO_SECUENC_COMPRO", unique = true, nullable = false)
	private String codigoSecuencCompro;
	
	// Stored as the constant name under the default column name, so renaming a constant breaks
	// existing rows.
	@Enumerated(EnumType.STRING)
	private EstadoEnum estado;
	
	@Column(name = "CODIGO_TIPO_COMPROBANTE")
	private String codigoTipoComprobante;

	@Column(name = "CODIGO_CREDITO_TRIBUTARIO")
	private String codigoCreditoTributario;

	// TIMESTAMP keeps both date and time, so comparisons against these bounds are sensitive to the
	// time part.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FECHA_DESDE")
	private Date fechaDesde;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FECHA_HASTA")
	private Date fechaHasta;
	
	@Transient
	private IvaTiposComprobantes ivaTipoComprobante;
	
	@Transient
	private IvaCreditosTributario ivaCreditoTributario;
	
	@Transient
	private String estadoDescripcion;
	
	// No-argument constructor that JPA uses when building instances from rows.
	public IvaSecuencialesComprobantes(){}

	// Sets the key and the transient objects and description only; estado, both codes and both
	// dates stay null.
	public IvaSecuencialesComprobantes(String codigoSecuencCompro,
			IvaTiposComprobantes ivaTipoComprobante,
			IvaCreditosTributario ivaCreditoTributario,
			String estadoDescripcion) {
		super();
		this.codigoSecuencCompro = codigoSecuencCompro;
		this.ivaTipoComprobante = ivaTipoComprobante;
		this.ivaCreditoTributario = ivaCreditoTributario;
		this.estadoDescripcion = estadoDescripcion;
	}

	public String getCodigoSecuencCompro() {
		return codigoSecuencCompro;
	}

	public void setCodigoSecuencCompro(String codigoSecuencCompro) {
		this.codigoSecuencCompro = codigoSecuencCompro;
	}

	public EstadoEnum getEstado() {
		return estado;
	}

	public void setEstado(EstadoEnum estado) {
		this.estado = estado;
	}

	public String getCodigoCreditoTributario() {
		return codigoCreditoTributario;
	}

	public void setCodigoCreditoTributario(String codigoCreditoTributario) {
		this.codigoCreditoTributario = codigoCreditoTributario;
	}

	public Date getFechaDesde() {
		return fechaDesde;
	}

	public void setFechaDesde(Date fechaDesde) {
		this.fechaDesde = fechaDesde;
	}

	public Date getFechaHasta() {
		return fechaHasta;
	}

	public void setFechaHasta(Date fechaHasta) {
		this.fechaHasta = fechaHasta;
	}

	public String getCodigoTipoComprobante() {
		return codigoTipoComprobante;
	}

	public void setCodigoTipoComprobante(String codigoTipoComprobante) {
		this.codigoTipoComprobante = codigoTipoComprobante;
	}

	public IvaTiposComprobantes getIvaTipoComprobante() {
		return ivaTipoComprobante;
	}

	public void setIvaTipoComprobante(IvaTiposComprobantes ivaTipoComprobante) {
		this.ivaTipoComprobante = ivaTipoComprobante;
	}

	public IvaCreditosTributario getIvaCreditoTributario() {
		return ivaCreditoTributario;
	}

	public void setIvaCreditoTributario(
			IvaCreditosTributario ivaCreditoTributario) {
		this.ivaCreditoTributario = ivaCreditoTributario;
	}

	public String getEstadoDescripcion() {
		return estadoDescripcion;
	}

	public void setEstadoDescripcion(String estadoDescripcion) {
		this.estadoDescripcion = estadoDescripcion;
	}	
}
