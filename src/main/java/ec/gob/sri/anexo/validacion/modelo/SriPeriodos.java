/*
 * JPA entity for one presentation period of an annex type, keyed by the period number that
 * RigRegistroAnexo stores as its period code. Only the key, the year and the final date have
 * getters; type and month are mapped but have none.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Periodo de presentacion de un tipo de anexo (p.ej. "IVA" para el ATS) en un mes y anio.
 */
@Entity
@Table(name = "SRI_PERIODOS")
public class SriPeriodos implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "PERIODO")
	private Integer periodo;

	@Column(name = "TIPO_ANEXO")
	private String tipoAnexo;

	@Column(name = "ANIO")
	private Integer anio;

	@Column(name = "MES")
	private Integer mes;

	/** Ultimo dia del periodo. */
	@Column(name = "FECHA_FINAL")
	@Temporal(TemporalType.DATE)
	private Date fechaFinal;

	public Integer getPeriodo() {
		return periodo;
	}

	public Integer getAnio() {
		return anio;
	}

	public Date getFechaFinal() {
		return fechaFinal;
	}
}
