/*
 * Maps each IRF_RENDIMIENTOS row onto one mutable entity. Because @Id sits on a field rather than
 * a getter, the JPA provider reads and writes the annotated fields directly. Callers find existing
 * rows through the named query by passing the header code, the detail hash and the load state
 * together, then read or change them through the accessors. Several columns have only a getter, so
 * in Java they change only when the provider loads the row, and a newly built instance leaves them
 * null.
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
 * Detalle de rendimientos financieros (modulo RN) del anexo ATS.
 */
@Entity
@Table(name = "IRF_RENDIMIENTOS")
@NamedQueries({
	// Filters on three columns at once, so all three parameters must be bound: codigoCabecera as a
	// long, and hash and estadoCarga as strings, each compared by equality. The filter does not
	// use the primary key, so the result is a list that can hold zero, one or several rows. A null
	// parameter never satisfies the equality, so it yields an empty list.
	@NamedQuery(name = "Rendimiento.ObtenerPorHashEstado",
			query = "select o from Rendimiento o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class Rendimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	// Primary key is a string the caller assigns before persisting, since no generator is
	// declared; two instances with the same value stand for the same row.
	@Id
	@Column(name = "HASH_RENDIMIENTO")
	private String hashRendimiento;

	@Column(name = "INFORMANTE")
	private String informante;

	// Year and month are primitive ints, so an instance that was never loaded or set holds 0 for
	// both rather than null.
	@Column(name = "ANIO_RENDIMIENTO")
	private int anioRendimiento;

	@Column(name = "MES_RENDIMIENTO")
	private int mesRendimiento;

	@Column(name = "RUC_CI_CLIENTE")
	private String rucCiCliente;

	@Column(name = "TIPO_IDENTIFICACION")
	private String tipoIdentificacion;

	@Column(name = "CODIGO_TIPO_RENDIMIENTO")
	private String codigoTipoRendimiento;

	@Column(name = "CODIGO_PROVINCIA")
	private String codigoProvincia;

	@Column(name = "CODIGO_CANTON")
	private String codigoCanton;

	// The deposit, generated yield and withholding totals have getters only, so Java code can read
	// them but only the provider fills them from the stored row.
	@Column(name = "TOTAL_DEPOSITO")
	private BigDecimal totalDeposito;

	@Column(name = "RENDIMIENTO_GENERADO")
	private BigDecimal rendimientoGenerado;

	@Column(name = "TOTAL_RETENCION")
	private BigDecimal totalRetencion;

	@Column(name = "ESTADO")
	private String estado;

	// TIMESTAMP keeps both date and time of the load, while fechaEmiRetencion further down is
	// mapped as DATE and keeps only the calendar day.
	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO_WB")
	private String estadoWb;

	@Column(name = "PORCENTAJE")
	private BigDecimal porcentaje;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "ESTABLEC_RETENCION")
	private String establecRetencion;

	@Column(name = "PUNTO_EMI_RETENCION")
	private String puntoEmiRetencion;

	// A wrapper Long, unlike the primitive year and month, so an absent value stays null instead
	// of reading as 0.
	@Column(name = "SECUENCIAL_RETENCION")
	private Long secuencialRetencion;

	@Column(name = "AUTORIZACION_RETENCION")
	private String autorizacionRetencion;

	@Column(name = "FECHA_EMI_RETENCION")
	@Temporal(TemporalType.DATE)
	private Date fechaEmiRetencion;

	// The original identification and its type have getters only, so they sit beside rucCiCliente
	// and tipoIdentificacion but come solely from the loaded row.
	@Column(name = "RUC_CI_CLIENTE_ORIGINAL")
	private String rucCiClienteOriginal;

	@Column(name = "TIPO_IDENTIFICACION_ORIGINAL")
	private String tipoIdentificacionOriginal;

	// Links the detail to its header through CODIGO_RIG_ATS_CABECERA and is the value the named
	// query compares against; as a primitive long it is 0 until setCodigoCabecera is called.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	// Together with hashRegistroDetalle and codigoCabecera this forms the named query's lookup
	// triple, so all three must be set before persisting for the row to be found again that way.
	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	// The attribute name parteRel differs from its column PARTE_RELACIONADA, and JPQL must use
	// parteRel.
	@Column(name = "PARTE_RELACIONADA")
	private String parteRel;

	@Column(name = "TIPO_RETENIDO")
	private String tipoRetenido;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	public String getHashRendimiento() {
		return hashRendimiento;
	}

	public void setHashRendimiento(String hashRendimiento) {
		this.hashRendimiento = hashRendimiento;
	}

	public String getInformante() {
		return informante;
	}

	public void setInformante(String informante) {
		this.informante = informante;
	}

	public int getAnioRendimiento() {
		return anioRendimiento;
	}

	public void setAnioRendimiento(int anioRendimiento) {
		this.anioRendimiento = anioRendimiento;
	}

	public int getMesRendimiento() {
		return mesRendimiento;
	}

	public void setMesRendimiento(int mesRendimiento) {
		this.mesRendimiento = mesRendimiento;
	}

	public String getRucCiCliente() {
		return rucCiCliente;
	}

	public void setRucCiCliente(String rucCiCliente) {
		this.rucCiCliente = rucCiCliente;
	}

	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	public void setTipoIdentificacion(String tipoIdentificacion) {
		this.tipoIdentificacion = tipoIdentificacion;
	}

	public String getCodigoTipoRendimiento() {
		return codigoTipoRendimiento;
	}

	public void setCodigoTipoRendimiento(String codigoTipoRendimiento) {
		this.codigoTipoRendimiento = codigoTipoRendimiento;
	}

	public String getCodigoProvincia() {
		return codigoProvincia;
	}

	public String getCodigoCanton() {
		return codigoCanton;
	}

	public BigDecimal getTotalDeposito() {
		return totalDeposito;
	}

	public BigDecimal getRendimientoGenerado() {
		return rendimientoGenerado;
	}

	public BigDecimal getTotalRetencion() {
		return totalRetencion;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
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

	public String getEstadoWb() {
		return estadoWb;
	}

	public BigDecimal getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(BigDecimal porcentaje) {
		this.porcentaje = porcentaje;
	}

	public String getCodigoTipoComproba() {
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba) {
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

	public Date getFechaEmiRetencion() {
		return fechaEmiRetencion;
	}

	public void setFechaEmiRetencion(Date fechaEmiRetencion) {
		this.fechaEmiRetencion = fechaEmiRetencion;
	}

	public String getRucCiClienteOriginal() {
		return rucCiClienteOriginal;
	}

	public String getTipoIdentificacionOriginal() {
		return tipoIdentificacionOriginal;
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

	public String getParteRel() {
		return parteRel;
	}

	public String getTipoRetenido() {
		return tipoRetenido;
	}

	public String getRazonSocial() {
		return razonSocial;
	}
}
