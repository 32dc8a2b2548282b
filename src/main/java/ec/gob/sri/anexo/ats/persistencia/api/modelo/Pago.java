/*
 * JPA entity for a payment row of RIG_ATS_PAGOS, with a numeric key generated from a sequence. A
 * payment is located through its detail hash, its load state and a pattern over the annex history.
 * Its state, hash and history are then rewritten through setters. The fields for foreign regime,
 * general-regime country, tax haven and regime name are only read, and JPA fills them through
 * field access.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Pago al exterior o local de un registro; codigoOrigen es el hash del registro de origen.
 */
@Entity
@Table(name = "RIG_ATS_PAGOS")
@NamedQueries({
	// codigoAnexoAnterior is used as a LIKE pattern, so the caller must supply any % wildcards.
	// Without them, the history must equal the value exactly.
	@NamedQuery(name = "Pago.ObtenerPorHashEstado",
			query = "select o from Pago o where o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga and o.historialRegistroAnexo like :codigoAnexoAnterior") })
public class Pago implements Serializable {

	private static final long serialVersionUID = 1L;

	// The key comes from sequence RIG_SEQ_ATS_PAGOS. With allocationSize 1, each persisted payment
	// fetches exactly one sequence value, and no block of values is preallocated.
	@Id
	@SequenceGenerator(name = "SEQ_PAGO", sequenceName = "RIG_SEQ_ATS_PAGOS", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_PAGO")
	@Column(name = "CODIGO_PAGOS")
	private long codigoPagos;

	// This payment-origin code is stored as a bare int, and this class maps it to no named values.
	@Column(name = "ORIGEN_PAGO")
	private int origenPago;

	@Column(name = "CODIGO_ORIGEN")
	private String codigoOrigen;

	@Column(name = "TIPO_DESTINO_PAGO")
	private int tipoDestinoPago;

	// The payment country is a string column, while paisRegimenGeneral below is numeric, so the
	// two cannot be compared directly.
	@Column(name = "PAIS_PAGO")
	private String paisPago;

	@Column(name = "DOBLE_TRIBUTACION")
	private String dobleTributacion;

	@Column(name = "SUJETO_RETENCION")
	private String sujetoRetencion;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	@Column(name = "TIPO_REGIMEN_EXTERIOR")
	private String tipoRegimenExterior;

	@Column(name = "PAIS_REGIMEN_GENERAL")
	private int paisRegimenGeneral;

	@Column(name = "PARAISO_FISCAL")
	private int paraisoFiscal;

	@Column(name = "DENOMINACION_REGIMEN")
	private String denominacionRegimen;

	@Column(name = "COD_PERIODO")
	private int codPeriodo;

	@Column(name = "IDENTIFICACION_INFORMANTE")
	private String identificacionInformante;

	// The key has a setter but no getter, so code outside JPA cannot read the generated value
	// through this class.
	public void setCodigoPagos(long codigoPagos) {
		this.codigoPagos = codigoPagos;
	}

	public int getOrigenPago() {
		return origenPago;
	}

	public void setOrigenPago(int origenPago) {
		this.origenPago = origenPago;
	}

	public String getCodigoOrigen() {
		return codigoOrigen;
	}

	public void setCodigoOrigen(String codigoOrigen) {
		this.codigoOrigen = codigoOrigen;
	}

	public int getTipoDestinoPago() {
		return tipoDestinoPago;
	}

	public void setTipoDestinoPago(int tipoDestinoPago) {
		this.tipoDestinoPago = tipoDestinoPago;
	}

	public String getPaisPago() {
		return paisPago;
	}

	public void setPaisPago(String paisPago) {
		this.paisPago = paisPago;
	}

	public String getDobleTributacion() {
		return dobleTributacion;
	}

	public void setDobleTributacion(String dobleTributacion) {
		this.dobleTributacion = dobleTributacion;
	}

	public String getSujetoRetencion() {
		return sujetoRetencion;
	}

	public void setSujetoRetencion(String sujetoRetencion) {
		this.sujetoRetencion = sujetoRetencion;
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

	public String getTipoRegimenExterior() {
		return tipoRegimenExterior;
	}

	public int getPaisRegimenGeneral() {
		return paisRegimenGeneral;
	}

	public int getParaisoFiscal() {
		return paraisoFiscal;
	}

	public String getDenominacionRegimen() {
		return denominacionRegimen;
	}

	// The period code and the informant id are write-only here: they are set before persisting and
	// never read back through this class.
	public void setCodPeriodo(int codPeriodo) {
		this.codPeriodo = codPeriodo;
	}

	public void setIdentificacionInformante(String identificacionInformante) {
		this.identificacionInformante = identificacionInformante;
	}
}
