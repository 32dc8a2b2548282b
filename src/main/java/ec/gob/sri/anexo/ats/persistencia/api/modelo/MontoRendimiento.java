/*
 * JPA entity for an amount row of RIG_ATS_MONTOS_RENDIMIENTO, keyed by a string code that the
 * caller supplies. Each row points to its yield record through codigoIrfRendimientos and,
 * optionally, to a withholding voucher through a many-to-one link. All three named queries filter
 * by detail hash and load state. They narrow further either by yield code and type, by voucher
 * code, or by yield code for rows that carry a voucher.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Monto de un rendimiento (exento o retenido); comprobanteRetencion es nulo en los montos exentos.
 */
@Entity
@Table(name = "RIG_ATS_MONTOS_RENDIMIENTO")
@NamedQueries({
	// The first query also requires an exact tipoRendimiento, so the amounts of each type for one
	// yield are fetched separately. The voucher query walks the comprobanteRetencion association,
	// so rows with no voucher never match it. The third query adds an explicit is not null test so
	// that it returns only rows linked to a voucher.
	@NamedQuery(name = "MontoRendimiento.ObtenerPorRendimientoHashEstado",
			query = "select o from MontoRendimiento o where o.codigoIrfRendimientos = :hashRendimiento and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga and o.tipoRendimiento = :tipoRendimiento"),
	@NamedQuery(name = "MontoRendimiento.ObtenerPorComprobanteHashEstado",
			query = "select o from MontoRendimiento o where o.comprobanteRetencion.codigoComprobantesRetencion = :codigoComprobante and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga"),
	@NamedQuery(name = "MontoRendimiento.ObtenerPorRendimientoHashEstadoComprobante",
			query = "select o from MontoRendimiento o where o.codigoIrfRendimientos = :hashRendimiento and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga and o.comprobanteRetencion is not null") })
public class MontoRendimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	// The primary key is a string the caller sets before persisting, since no generator is
	// declared.
	@Id
	@Column(name = "CODIGO_MONTOS_RENDIMIENTO")
	private String codigoMontosRendimiento;

	// This is a plain string, not a JPA relation, so the yield row is matched by value in the
	// queries and no join is loaded.
	@Column(name = "CODIGO_IRF_RENDIMIENTOS")
	private String codigoIrfRendimientos;

	@Column(name = "TIPO_RENDIMIENTO")
	private String tipoRendimiento;

	@Column(name = "TOTAL_DEPOSITO")
	private BigDecimal totalDeposito;

	@Column(name = "RENDIMIENTO_GENERADO")
	private BigDecimal rendimientoGenerado;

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

	// The join column CODIGO_COMPROBANTES_RETENCION holds the voucher key. Setting this field to
	// null clears that column on flush.
	@ManyToOne
	@JoinColumn(name = "CODIGO_COMPROBANTES_RETENCION")
	private ComprobanteRetencion comprobanteRetencion;

	public String getCodigoMontosRendimiento() {
		return codigoMontosRendimiento;
	}

	public void setCodigoMontosRendimiento(String codigoMontosRendimiento) {
		this.codigoMontosRendimiento = codigoMontosRendimiento;
	}

	public String getCodigoIrfRendimientos() {
		return codigoIrfRendimientos;
	}

	public void setCodigoIrfRendimientos(String codigoIrfRendimientos) {
		this.codigoIrfRendimientos = codigoIrfRendimientos;
	}

	public String getTipoRendimiento() {
		return tipoRendimiento;
	}

	public BigDecimal getTotalDeposito() {
		return totalDeposito;
	}

	public BigDecimal getRendimientoGenerado() {
		return rendimientoGenerado;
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

	// The period code and the informant id have setters but no getters, so they are written for
	// persistence and never read back through this class.
	public void setCodPeriodo(int codPeriodo) {
		this.codPeriodo = codPeriodo;
	}

	public void setIdentificacionInformante(String identificacionInformante) {
		this.identificacionInformante = identificacionInformante;
	}

	public ComprobanteRetencion getComprobanteRetencion() {
		return comprobanteRetencion;
	}

	public void setComprobanteRetencion(ComprobanteRetencion comprobanteRetencion) {
		this.comprobanteRetencion = comprobanteRetencion;
	}
}
