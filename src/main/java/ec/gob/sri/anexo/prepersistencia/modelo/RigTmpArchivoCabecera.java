/*
 * Read-only JPA entity for the header of a temporary annex file before persistence: it maps the
 * header code as key and the moment persisting started, and exposes both through getters with no
 * setters.
 */
package ec.gob.sri.anexo.prepersistencia.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Cabecera del archivo temporal de un anexo en prepersistencia.
 */
@Entity
@Table(name = "RIG_TMP_ARCHIVO_CABECERA")
public class RigTmpArchivoCabecera implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODIGO_TMP_ARCHIVO_CABECERA")
	private Long codigoTmpArchivoCabecera;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Column(name = "FECHA_INICIO_PERSISTE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaInicioPersiste;

	public Long getCodigoTmpArchivoCabecera() {
		return codigoTmpArchivoCabecera;
	}

	public Date getFechaInicioPersiste() {
		return fechaInicioPersiste;
	}
}
