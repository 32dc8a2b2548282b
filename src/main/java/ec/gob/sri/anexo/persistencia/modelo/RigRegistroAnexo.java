/*
 * JPA entity for the received-annex table, keyed by the annex code; PersistenciaCoreDaoImpl loads
 * it by that key or selects only its period code, and the zip bytes are the only field with a
 * getter.
 */
package ec.gob.sri.anexo.persistencia.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Registro de un anexo recibido: su periodo y el archivo del anexo comprimido en zip.
 */
@Entity
@Table(name = "RIG_REGISTRO_ANEXO")
public class RigRegistroAnexo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODIGO_RIG_REGISTRO_ANEXO")
	private Long codigoRigRegistroAnexo;

	/** Codigo del periodo (SRI_PERIODOS.PERIODO) al que corresponde el anexo. */
	@Column(name = "CODIGO_PERIODO")
	private Integer codigoPeriodo;

	/**
	 * Mapped as a large object, so the whole zip is held in memory as one byte array.
	 */
	@Lob
	@Column(name = "ARCHIVO_ANEXO")
	private byte[] archivoAnexo;

	public byte[] getArchivoAnexo() {
		return archivoAnexo;
	}
}
