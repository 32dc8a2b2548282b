/*
 * Maps one row of the IVA_COMPROBANTES_TRANSACCIONES table to a JPA entity whose stored state is a
 * string key, two code columns and a status enum. It also carries related objects and a status
 * description that are never stored. These objects sit beside the raw codes and are set
 * separately, and no method here keeps a code and its matching object in step, so a caller that
 * changes one must change the other.
 */
package ec.gob.sri.anexo.ats.modelo;

import ec.gob.sri.anexo.ats.modelo.enums.EstadoEnum;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "IVA_COMPROBANTES_TRANSACCIONES")
@NamedQueries({
	// buscarPkSiguiente converts each key to a number, takes the largest and adds one, so every
	// stored key must be numeric text or the to_number conversion fails; on an empty table max
	// yields null and so does the sum. Example: keys "7" and "12" give 13, not the string-order
	// maximum.
	@NamedQuery(name = "IvaComprobantesTransacciones.findAll", 
			query = "select o from IvaComprobantesTransacciones o"),
	@NamedQuery(name = "IvaComprobantesTransacciones.buscarPkSiguiente", 
			query = "select max(to_number(o.codigoComprobanteTransaccion))+1 from "
			+ "IvaComprobantesTransacciones o") })
public class IvaComprobantesTransacciones implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Id
	@Column(name = "CODIGO_COMPROBANTE_TRANSACCION")
	private String codigoComprobanteTransaccion;

	@Column(name = "CODIGO_TIPO_COMPROBANTE")
	private String codigoTipoComprobante;
	
	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;
	
	// Stored by constant name with no explicit column, so JPA's default column naming applies;
	// renaming a constant leaves existing rows unreadable, while reordering constants has no
	// effect.
	@Enumerated(EnumType.STRING)
	private EstadoEnum estado;
	
	// Transient fields are skipped by JPA on load and save, so they are null on any entity read
	// from the database until a caller fills them.
	@Transient
	private IvaSecuencialesTransacciones ivaSecuencialTransaccion;
	
	@Transient
	private DetalleCatalogo tipoTransaccion;
	
	@Transient
	private TiposIdentificacion tipoIdentificacion;
	
	@Transient
	private TiposDocumentos tipoDocumento;
	
	@Transient
	private String estadoDescripcion;
	
	// JPA needs this no-argument constructor to build instances when loading rows.
	public IvaComprobantesTransacciones(){}

	// Fills the key and the transient fields only; codigoTipoComprobante, codigoSecuencTrans and
	// estado stay null.
	public IvaComprobantesTransacciones(String codigoComprobanteTransaccion,
			IvaSecuencialesTransacciones ivaSecuencialTransaccion,
			DetalleCatalogo tipoTransaccion,
			TiposIdentificacion tipoIdentificacion,
			TiposDocumentos tipoDocumento, String estadoDescripcion) {
		super();
		this.codigoComprobanteTransaccion = codigoComprobanteTransaccion;
		this.ivaSecuencialTransaccion = ivaSecuencialTransaccion;
		this.tipoTransaccion = tipoTransaccion;
		this.tipoIdentificacion = tipoIdentificacion;
		this.tipoDocumento = tipoDocumento;
		this.estadoDescripcion = estadoDescripcion;
	}

	public String getCodigoComprobanteTransaccion() {
		return codigoComprobanteTransaccion;
	}

	public void setCodigoComprobanteTransaccion(
			String codigoComprobanteTransaccion) {
		this.codigoComprobanteTransaccion = codigoComprobanteTransaccion;
	}

	public String getCodigoTipoComprobante() {
		return codigoTipoComprobante;
	}

	public void setCodigoTipoComprobante(String codigoTipoComprobante) {
		this.codigoTipoComprobante = codigoTipoComprobante;
	}

	public EstadoEnum getEstado() {
		return estado;
	}

	public void setEstado(EstadoEnum estado) {
		this.estado = estado;
	}

	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public DetalleCatalogo getTipoTransaccion() {
		return tipoTransaccion;
	}

	public void setTipoTransaccion(DetalleCatalogo tipoTransaccion) {
		this.tipoTransaccion = tipoTransaccion;
	}

	public TiposIdentificacion getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	public void setTipoIdentificacion(TiposIdentificacion tipoIdentificacion) {
		this.tipoIdentificacion = tipoIdentificacion;
	}

	public TiposDocumentos getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(TiposDocumentos tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getEstadoDescripcion() {
		return estadoDescripcion;
	}

	public void setEstadoDescripcion(String estadoDescripcion) {
		this.estadoDescripcion = estadoDescripcion;
	}

	public IvaSecuencialesTransacciones getIvaSecuencialTransaccion() {
		return ivaSecuencialTransaccion;
	}

	public void setIvaSecuencialTransaccion(
			IvaSecuencialesTransacciones ivaSecuencialTransaccion) {
		this.ivaSecuencialTransaccion = ivaSecuencialTransaccion;
	}	
}
