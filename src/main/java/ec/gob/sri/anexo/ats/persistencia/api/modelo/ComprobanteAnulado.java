/*
 * Maps rows of IVA_COMPROBANTES_ANULADOS, each identified by hashComprobante, together with the
 * header code, load status, detail hash and history text that track how the row was loaded. The
 * named query ComprobanteAnulado.ObtenerPorHashEstado selects rows by header, detail hash and load
 * status. Callers then read the voided range and its authorization, or update estado, estadoCarga
 * and the tracking fields through setters. The range, authorization and annulment date have
 * getters only and are filled by the provider through field access.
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
 * Comprobantes anulados (modulo AN) del anexo ATS.
 */
@Entity
@Table(name = "IVA_COMPROBANTES_ANULADOS")
@NamedQueries({
	// Callers bind codigoCabecera as a long and the parameters hash and estadoCarga as strings.
	// The detail-hash parameter is named hash, not hashRegistroDetalle. Several rows can match
	// because the identity is hashComprobante, so getSingleResult throws when more than one row
	// qualifies.
	@NamedQuery(name = "ComprobanteAnulado.ObtenerPorHashEstado",
			query = "select o from ComprobanteAnulado o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class ComprobanteAnulado implements Serializable {

	private static final long serialVersionUID = 1L;

	// The identity is the comprobante hash, kept separate from hashRegistroDetalle. Rows may share
	// a detail hash but must differ here.
	@Id
	@Column(name = "HASH_COMPROBANTE")
	private String hashComprobante;

	@Column(name = "INFORMANTE")
	private String informante;

	// TIMESTAMP keeps the date and time of the load, unlike fechaAnulacion, which keeps only the
	// date.
	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	// periodo and anio are primitive ints that read 0 on a new instance and cannot hold NULL.
	@Column(name = "PERIODO")
	private int periodo;

	@Column(name = "ANIO")
	private int anio;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "NUMERO_ESTABLECIMIENTO")
	private String numeroEstablecimiento;

	@Column(name = "NUMERO_PUNTO_EMISION")
	private String numeroPuntoEmision;

	// Start and end of the voided sequence range, held as longs. Nothing in this class checks that
	// secuencialInicio is not greater than secuencialFin.
	@Column(name = "SECUENCIAL_INICIO")
	private long secuencialInicio;

	@Column(name = "SECUENCIAL_FIN")
	private long secuencialFin;

	@Column(name = "NUMERO_AUTORIZACION")
	private String numeroAutorizacion;

	@Column(name = "FECHA_ANULACION")
	@Temporal(TemporalType.DATE)
	private Date fechaAnulacion;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO")
	private String estado;

	// The Java name codigoCabecera maps to CODIGO_RIG_ATS_CABECERA, and JPQL such as the named
	// query must use the Java name. As a primitive it reads 0 until set.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	// History text is read and replaced as a whole string by the setter; nothing here appends to
	// it.
	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	public String getHashComprobante() {
		return hashComprobante;
	}

	public void setHashComprobante(String hashComprobante) {
		this.hashComprobante = hashComprobante;
	}

	public String getInformante() {
		return informante;
	}

	public void setInformante(String informante) {
		this.informante = informante;
	}

	public Date getFechaCarga() {
		return fechaCarga;
	}

	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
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

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public String getCodigoTipoComproba() {
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba) {
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getNumeroEstablecimiento() {
		return numeroEstablecimiento;
	}

	public String getNumeroPuntoEmision() {
		return numeroPuntoEmision;
	}

	public long getSecuencialInicio() {
		return secuencialInicio;
	}

	public long getSecuencialFin() {
		return secuencialFin;
	}

	public String getNumeroAutorizacion() {
		return numeroAutorizacion;
	}

	public Date getFechaAnulacion() {
		return fechaAnulacion;
	}

	public String getSecuencial() {
		return secuencial;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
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
}
