/*
 * JPA entity with only its key mapped, in the ADM schema. Unlike the other model classes it has a
 * setter, and @XmlRootElement lets JAXB marshal it as a root element.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Formulario, stored in ADM.ADM_FORMULARIOS; the forms concepts point at it by CODIGO_FORMULARIO.
 */
@Entity
@Table(name = "ADM_FORMULARIOS", catalog = "", schema = "ADM")
@XmlRootElement
public class AdmFormularios implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Declared to the provider as required and at most 10 characters.
	 */
	@Id
	@Basic(optional = false)
	@Column(name = "CODIGO", nullable = false, length = 10)
	private String codigo;

	public AdmFormularios() {
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
}
