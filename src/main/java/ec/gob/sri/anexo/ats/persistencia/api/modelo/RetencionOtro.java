/*
 * Maps each AIR_RETENCIONES_OTROS row onto a field-accessed JPA entity. Rows are grouped by
 * hashOrigen rather than by a header code, and the named query uses that hash together with the
 * detail hash and the load state. Callers bind those three values, receive the matching rows, and
 * update state or amounts through the setters. Period data appear twice: as strings in
 * mesRetencion and anioRetencion, and as numbers in periodo and anio. Each of these is set
 * independently, and nothing here keeps them in step.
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
 * Retencion en la fuente de renta (air); hashOrigen es el hash del registro de origen.
 */
@Entity
@Table(name = "AIR_RETENCIONES_OTROS")
@NamedQueries({
	// The parameter named codigoOrigen is compared with hashOrigen, so callers must bind the
	// origin hash under the name codigoOrigen, along with hash and estadoCarga. None of the three
	// is the key, so several rows may come back, and a null value matches none.
	@NamedQuery(name = "RetencionOtro.ObtenerPorHashEstado",
			query = "select o from RetencionOtro o where o.hashOrigen = :codigoOrigen and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class RetencionOtro implements Serializable {

	private static final long serialVersionUID = 1L;

	// String key with no generator declared, so the caller supplies it through setHashOtros before
	// persisting.
	@Id
	@Column(name = "HASH_OTROS")
	private String hashOtros;

	@Column(name = "INFORMANTE")
	private String informante;

	// Month and year of the withholding are strings here, unlike the numeric periodo and anio
	// below. Comparisons on them are therefore textual: unpadded, "10" sorts before "9".
	@Column(name = "MES_RETENCION")
	private String mesRetencion;

	@Column(name = "VALOR_RETENIDO")
	private BigDecimal valorRetenido;

	@Column(name = "BASE_IMPONIBLE")
	private BigDecimal baseImponible;

	@Column(name = "RUC_CED_PAS_RETENIDO")
	private String rucCedPasRetenido;

	// Primitive long, so a count that was never set reads as 0.
	@Column(name = "NUMERO_RETENCIONES")
	private long numeroRetenciones;

	@Column(name = "ANIO_RETENCION")
	private String anioRetencion;

	@Column(name = "CODIGO_TIPO_RETENCION")
	private String codigoTipoRetencion;

	@Column(name = "CODIGO_TIPO_IDENTIFICACION")
	private String codigoTipoIdentificacion;

	@Column(name = "ESTADO")
	private String estado;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO_WB")
	private String estadoWb;

	@Column(name = "HASH_ORIGEN")
	private String hashOrigen;

	@Column(name = "ORIGEN_RETENCION")
	private String origenRetencion;

	@Column(name = "PORCENTAJE")
	private BigDecimal porcentaje;

	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	// periodo is a primitive int that defaults to 0, while anio is an Integer that can stay null,
	// so readers must allow for null before unboxing it.
	@Column(name = "PERIODO")
	private int periodo;

	@Column(name = "ANIO")
	private Integer anio;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	// The three dividend columns have getters only and are filled solely by loading.
	// FECHA_PAGO_DIVIDENDO keeps just the calendar day, whereas fechaCarga above keeps a full
	// timestamp.
	@Column(name = "FECHA_PAGO_DIVIDENDO")
	@Temporal(TemporalType.DATE)
	private Date fechaPagoDividendo;

	@Column(name = "MONTO_IR_PAGADO_DIVIDENDO")
	private BigDecimal montoIrPagadoDividendo;

	@Column(name = "ANIO_UTILIDADES_DIVIDENDO")
	private Long anioUtilidadesDividendo;

	// Load state and detail hash are two of the three named-query filters, so setting them before
	// persisting is what lets that query find the row again.
	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	public String getHashOtros() {
		return hashOtros;
	}

	public void setHashOtros(String hashOtros) {
		this.hashOtros = hashOtros;
	}

	public String getInformante() {
		return informante;
	}

	public void setInformante(String informante) {
		this.informante = informante;
	}

	public String getMesRetencion() {
		return mesRetencion;
	}

	public void setMesRetencion(String mesRetencion) {
		this.mesRetencion = mesRetencion;
	}

	public BigDecimal getValorRetenido() {
		return valorRetenido;
	}

	public void setValorRetenido(BigDecimal valorRetenido) {
		this.valorRetenido = valorRetenido;
	}

	public BigDecimal getBaseImponible() {
		return baseImponible;
	}

	public void setBaseImponible(BigDecimal baseImponible) {
		this.baseImponible = baseImponible;
	}

	public String getRucCedPasRetenido() {
		return rucCedPasRetenido;
	}

	public void setRucCedPasRetenido(String rucCedPasRetenido) {
		this.rucCedPasRetenido = rucCedPasRetenido;
	}

	public long getNumeroRetenciones() {
		return numeroRetenciones;
	}

	public void setNumeroRetenciones(long numeroRetenciones) {
		this.numeroRetenciones = numeroRetenciones;
	}

	public String getAnioRetencion() {
		return anioRetencion;
	}

	public void setAnioRetencion(String anioRetencion) {
		this.anioRetencion = anioRetencion;
	}

	public String getCodigoTipoRetencion() {
		return codigoTipoRetencion;
	}

	public String getCodigoTipoIdentificacion() {
		return codigoTipoIdentificacion;
	}

	public void setCodigoTipoIdentificacion(String codigoTipoIdentificacion) {
		this.codigoTipoIdentificacion = codigoTipoIdentificacion;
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

	public String getEstadoWb() {
		return estadoWb;
	}

	public String getHashOrigen() {
		return hashOrigen;
	}

	public void setHashOrigen(String hashOrigen) {
		this.hashOrigen = hashOrigen;
	}

	public String getOrigenRetencion() {
		return origenRetencion;
	}

	public void setOrigenRetencion(String origenRetencion) {
		this.origenRetencion = origenRetencion;
	}

	public BigDecimal getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(BigDecimal porcentaje) {
		this.porcentaje = porcentaje;
	}

	public Date getFechaCarga() {
		return fechaCarga;
	}

	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
	}

	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	public Integer getAnio() {
		return anio;
	}

	public void setAnio(Integer anio) {
		this.anio = anio;
	}

	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	public void setCodigoOperativo(String codigoOperativo) {
		this.codigoOperativo = codigoOperativo;
	}

	public Date getFechaPagoDividendo() {
		return fechaPagoDividendo;
	}

	public BigDecimal getMontoIrPagadoDividendo() {
		return montoIrPagadoDividendo;
	}

	public Long getAnioUtilidadesDividendo() {
		return anioUtilidadesDividendo;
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
