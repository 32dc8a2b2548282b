/*
 * JPA entity for one compensation row, tied to its source record by moduloOrigen and hashOrigen,
 * with the period, the informant RUC and the load state. tipo and monto have no setters, so
 * AyudanteEntidades fills tipo from the tipoCompe tag, and monto only from a tag named exactly
 * monto.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Compensacion de una venta o recap; hashOrigen es el hash del registro de origen.
 */
@Entity
@Table(name = "RIG_ATS_COMPENSACION")
public class Compensacion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * allocationSize 1 takes one sequence value per persist; the key is a primitive long, so it
	 * reads 0 before then, and without accessors only the provider or reflection such as duplicar
	 * reaches it.
	 */
	@Id
	@SequenceGenerator(name = "SEQ_COMPENSACION", sequenceName = "RIG_SEQ_ATS_COMPENSACION", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_COMPENSACION")
	@Column(name = "CODIGO_RIG_ATS_COMPENSACION")
	private long codigoCompensacion;

	@Column(name = "MODULO_ORIGEN")
	private int moduloOrigen;

	/**
	 * Holds the source record's hash as text; no relation to that table is mapped here, so any
	 * match to it is by value.
	 */
	@Column(name = "HASH_ORIGEN")
	private String hashOrigen;

	@Column(name = "CODIGO_PERIODO")
	private int codigoPeriodo;

	@Column(name = "RUC_INFORMANTE")
	private String rucInformante;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "TIPO")
	private String tipo;

	/**
	 * BigDecimal keeps the scale written in the XML.
	 */
	@Column(name = "MONTO")
	private BigDecimal monto;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	public int getModuloOrigen() {
		return moduloOrigen;
	}

	public void setModuloOrigen(int moduloOrigen) {
		this.moduloOrigen = moduloOrigen;
	}

	public String getHashOrigen() {
		return hashOrigen;
	}

	public void setHashOrigen(String hashOrigen) {
		this.hashOrigen = hashOrigen;
	}

	public int getCodigoPeriodo() {
		return codigoPeriodo;
	}

	public void setCodigoPeriodo(int codigoPeriodo) {
		this.codigoPeriodo = codigoPeriodo;
	}

	public String getRucInformante() {
		return rucInformante;
	}

	public void setRucInformante(String rucInformante) {
		this.rucInformante = rucInformante;
	}

	public String getEstadoCarga() {
		return estadoCarga;
	}

	public void setEstadoCarga(String estadoCarga) {
		this.estadoCarga = estadoCarga;
	}

	public String getTipo() {
		return tipo;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public String getHistorialRegistroAnexo() {
		return historialRegistroAnexo;
	}

	public void setHistorialRegistroAnexo(String historialRegistroAnexo) {
		this.historialRegistroAnexo = historialRegistroAnexo;
	}
}
