/*
 * JPA entity for one loaded ATS header row, keyed by a sequence and linked to the registry record
 * through codigoRigRegistroAnexo; AyudanteEntidades fills it from the tags IdInformante, Anio,
 * Mes, numEstabRuc, totalVentas and regimenMicroempresa through the AtsCabecera equivalences.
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
import javax.persistence.Transient;

/**
 * Cabecera de un anexo ATS cargado: informante, periodo y avance de la carga por modulo.
 */
@Entity
@Table(name = "RIG_ATS_CABECERA")
@NamedQueries({
	// JPQL uses entity and field names, not the table and its columns; callers bind :codAnexo, and
	// renaming codigoRigRegistroAnexo means changing this query.
	@NamedQuery(name = "AtsCabecera.ObtenerPorCodigoAnexo",
			query = "select c from AtsCabecera c where c.codigoRigRegistroAnexo = :codAnexo") })
public class AtsCabecera implements Serializable {

	private static final long serialVersionUID = 1L;

	// allocationSize 1 makes each persist take one value from RIG_SEQ_ATS_CABECERA, which matches
	// a sequence that steps by 1; the key is a Long, so it stays null until then.
	@Id
	@SequenceGenerator(name = "SEQ_ATS_CABECERA", sequenceName = "RIG_SEQ_ATS_CABECERA", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_ATS_CABECERA")
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private Long codigoCabecera;

	@Column(name = "CODIGO_RIG_REGISTRO_ANEXO")
	private Long codigoRigRegistroAnexo;

	@Column(name = "ID_INFORMANTE")
	private String idInformante;

	// Primitive, so it defaults to 0, and an empty Anio tag leaves it unchanged because asignar
	// skips empty text for primitives.
	@Column(name = "ANIO")
	private int anio;

	// Same rule as anio for the Mes tag; non-numeric text throws a NumberFormatException during
	// filling.
	@Column(name = "MES")
	private int mes;

	// Filled from numEstabRuc; an Integer, so an empty tag stores null.
	@Column(name = "NUM_ESTABLECIMIENTOS_RUC")
	private Integer numEstablecimientosRuc;

	// Filled from totalVentas as a BigDecimal, keeping the written scale.
	@Column(name = "TOTAL_VENTAS_ESTABLEC")
	private BigDecimal totalVentasEstablec;

	@Column(name = "MICRO_EMPRESA")
	private String microEmpresa;

	// Stored as free text; this entity imposes no format on it or on registrosPersistidos.
	@Column(name = "REGISTROS_POR_MODULO")
	private String registrosPorModulo;

	@Column(name = "REGISTROS_PERSISTIDOS")
	private String registrosPersistidos;

	// Not mapped to a column, so it is lost whenever the row is reloaded from the database.
	@Transient
	private Date fechaPresentacion;

	public Long getCodigoCabecera() {
		return codigoCabecera;
	}

	public void setCodigoCabecera(Long codigoCabecera) {
		this.codigoCabecera = codigoCabecera;
	}

	public Long getCodigoRigRegistroAnexo() {
		return codigoRigRegistroAnexo;
	}

	public void setCodigoRigRegistroAnexo(Long codigoRigRegistroAnexo) {
		this.codigoRigRegistroAnexo = codigoRigRegistroAnexo;
	}

	public String getIdInformante() {
		return idInformante;
	}

	public void setIdInformante(String idInformante) {
		this.idInformante = idInformante;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public Integer getNumEstablecimientosRuc() {
		return numEstablecimientosRuc;
	}

	public void setNumEstablecimientosRuc(Integer numEstablecimientosRuc) {
		this.numEstablecimientosRuc = numEstablecimientosRuc;
	}

	public BigDecimal getTotalVentasEstablec() {
		return totalVentasEstablec;
	}

	public void setTotalVentasEstablec(BigDecimal totalVentasEstablec) {
		this.totalVentasEstablec = totalVentasEstablec;
	}

	public String getMicroEmpresa() {
		return microEmpresa;
	}

	public void setMicroEmpresa(String microEmpresa) {
		this.microEmpresa = microEmpresa;
	}

	public String getRegistrosPorModulo() {
		return registrosPorModulo;
	}

	public void setRegistrosPorModulo(String registrosPorModulo) {
		this.registrosPorModulo = registrosPorModulo;
	}

	public String getRegistrosPersistidos() {
		return registrosPersistidos;
	}

	public void setRegistrosPersistidos(String registrosPersistidos) {
		this.registrosPersistidos = registrosPersistidos;
	}

	public Date getFechaPresentacion() {
		return fechaPresentacion;
	}

	public void setFechaPresentacion(Date fechaPresentacion) {
		this.fechaPresentacion = fechaPresentacion;
	}
}
