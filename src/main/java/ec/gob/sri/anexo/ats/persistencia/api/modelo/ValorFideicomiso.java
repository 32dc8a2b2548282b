/*
 * Maps each IVA_VALOR_FIDEICOMISOS row onto a field-accessed JPA entity that hangs from a parent
 * through hashFideicomisos. The named query picks rows by that parent hash, the detail hash and
 * the load state. Callers then set bookkeeping fields such as estado, periodo, anio and
 * estadoCarga. The type code and the four amounts are read-only in Java and come only from the
 * stored row.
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
 * Valores de un fideicomiso; hashFideicomisos es el hash del fideicomiso padre.
 */
@Entity
@Table(name = "IVA_VALOR_FIDEICOMISOS")
@NamedQueries({
	// The parameter is named hashFideicomiso in the singular but binds against hashFideicomisos,
	// so callers must use the singular name along with hash and estadoCarga. The key is not part
	// of the filter, so the result may hold several rows.
	@NamedQuery(name = "ValorFideicomiso.ObtenerPorHashEstado",
			query = "select o from ValorFideicomiso o where o.hashFideicomisos = :hashFideicomiso and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class ValorFideicomiso implements Serializable {

	private static final long serialVersionUID = 1L;

	// String key the caller assigns, since no generator is declared.
	@Id
	@Column(name = "HASH_VALOR_FIDEICOMISO")
	private String hashValorFideicomiso;

	@Column(name = "HASH_FIDEICOMISOS")
	private String hashFideicomisos;

	// Primitive long with no setter, so an instance that was never loaded holds 0.
	@Column(name = "CODIGO_TIPO_FIDEICOMISO")
	private long codigoTipoFideicomiso;

	// The total, individual value, withholding percentage and withholding value have getters only.
	// Nothing in this class derives one from the others; each is read exactly as stored.
	@Column(name = "TOTAL_FIDEICOMISO")
	private BigDecimal totalFideicomiso;

	@Column(name = "VALOR_INDIVIDUAL")
	private BigDecimal valorIndividual;

	@Column(name = "PORCENTAJE_RETENCION")
	private BigDecimal porcentajeRetencion;

	@Column(name = "VALOR_RETENCION")
	private BigDecimal valorRetencion;

	@Column(name = "ESTADO")
	private String estado;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	// Both periodo and anio are primitive ints here, so unlike RetencionOtro's Integer anio they
	// read 0 rather than null when unset.
	@Column(name = "PERIODO")
	private int periodo;

	@Column(name = "INFORMANTE")
	private String informante;

	@Column(name = "ANIO")
	private int anio;

	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	public String getHashValorFideicomiso() {
		return hashValorFideicomiso;
	}

	public void setHashValorFideicomiso(String hashValorFideicomiso) {
		this.hashValorFideicomiso = hashValorFideicomiso;
	}

	public String getHashFideicomisos() {
		return hashFideicomisos;
	}

	public void setHashFideicomisos(String hashFideicomisos) {
		this.hashFideicomisos = hashFideicomisos;
	}

	public long getCodigoTipoFideicomiso() {
		return codigoTipoFideicomiso;
	}

	public BigDecimal getTotalFideicomiso() {
		return totalFideicomiso;
	}

	public BigDecimal getValorIndividual() {
		return valorIndividual;
	}

	public BigDecimal getPorcentajeRetencion() {
		return porcentajeRetencion;
	}

	public BigDecimal getValorRetencion() {
		return valorRetencion;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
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

	public String getInformante() {
		return informante;
	}

	public void setInformante(String informante) {
		this.informante = informante;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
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
