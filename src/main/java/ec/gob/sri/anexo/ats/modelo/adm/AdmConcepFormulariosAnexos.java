package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Entidad AdmConcepFormulariosAnexos
 * 
 */
@Entity
@Table(name = "ADM_CONCEP_FORMULARIOS_ANEXOS", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
// Entity in schema ADM, also bound to XML through @XmlRootElement. Each named query matches one
// column exactly and takes a parameter with the field's name.
@NamedQuery(name = "AdmConcepFormulariosAnexos.findAll", query = "SELECT a FROM AdmConcepFormulariosAnexos a"),
@NamedQuery(name = "AdmConcepFormulariosAnexos.findByCodigoConcepFormulAnex", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.codigoConcepFormulAnex = :codigoConcepFormulAnex"),
@NamedQuery(name = "AdmConcepFormulariosAnexos.findByNumeroCampoAnexo", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.numeroCampoAnexo = :numeroCampoAnexo"),
@NamedQuery(name = "AdmConcepFormulariosAnexos.findByMarcaPorcentajeLibre", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.marcaPorcentajeLibre = :marcaPorcentajeLibre"),
@NamedQuery(name = "AdmConcepFormulariosAnexos.findByNombreCampo", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.nombreCampo = :nombreCampo")})
public class AdmConcepFormulariosAnexos implements Serializable {
	/** Constante serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** Atributo codigoConcepFormulAnex */ 
	@Id
	@Basic(optional = false)
	@Column(name = "CODIGO_CONCEP_FORMUL_ANEX", nullable = false)
	private Long codigoConcepFormulAnex;
	/** Atributo numeroCampoAnexo */
	@Basic(optional = false)
	@Column(name = "NUMERO_CAMPO_ANEXO", nullable = false, length = 10)
	private String numeroCampoAnexo;
	/** Atributo marcaPorcentajeLibre */
	@Basic(optional = false)
	@Column(name = "MARCA_PORCENTAJE_LIBRE", nullable = false, length = 1)
	private String marcaPorcentajeLibre;
	/** Atributo nombreCampo */
	@Column(name = "NOMBRE_CAMPO", length = 130)
	private String nombreCampo;
	/** Atributo admFormulariosCamposConcep */
	@JoinColumns({@JoinColumn(name = "NUMERO_CAMPO", referencedColumnName = "NUMERO_CAMPO", nullable = false), @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false), @JoinColumn(name = "CODIGO_CONCEPTO_FORMULARIO", referencedColumnName = "CODIGO_CONCEPTO_FORMULARIO", nullable = false), @JoinColumn(name = "CODIGO_FORMULARIO_GENERICO", referencedColumnName = "CODIGO_FORMULARIO_GENERICO", nullable = false)})
	@ManyToOne(optional = false)
	private AdmFormulariosCamposConcep admFormulariosCamposConcep;

	/**
	 * Constructor de clase AdmConcepFormulariosAnexos.
	 */
	public AdmConcepFormulariosAnexos() {
	}

	/**
	 * Constructor de clase AdmConcepFormulariosAnexos.
	 * 
	 * @param codigoConcepFormulAnex
	 */
	public AdmConcepFormulariosAnexos(Long codigoConcepFormulAnex) {
		// Only the key is set. numeroCampoAnexo, marcaPorcentajeLibre and
		// admFormulariosCamposConcep are all declared non-null, so they must be set before
		// persisting.
		this.codigoConcepFormulAnex = codigoConcepFormulAnex;
	}

	/**
	 * Constructor de clase AdmConcepFormulariosAnexos.
	 * 
	 * @param codigoConcepFormulAnex
	 * @param numeroCampoAnexo
	 * @param marcaPorcentajeLibre
	 */
	public AdmConcepFormulariosAnexos(Long codigoConcepFormulAnex, String numeroCampoAnexo, String marcaPorcentajeLibre) {
		// The required many-to-one admFormulariosCamposConcep is still null here. Its four join
		// columns cannot be written until it is set.
		this.codigoConcepFormulAnex = codigoConcepFormulAnex;
		this.numeroCampoAnexo = numeroCampoAnexo;
		this.marcaPorcentajeLibre = marcaPorcentajeLibre;
	}

	/**
	 * Retorna Método getter del atributo codigoConcepFormulAnex.
	 * 
	 * @return Long
	 */
	public Long getCodigoConcepFormulAnex() {
		return codigoConcepFormulAnex;
	}

	/**
	 * Establece Método setter del atributo codigoConcepFormulAnex.
	 * 
	 * @param codigoConcepFormulAnex 
	 */
	public void setCodigoConcepFormulAnex(Long codigoConcepFormulAnex) {
		this.codigoConcepFormulAnex = codigoConcepFormulAnex;
	}

	/**
	 * Retorna Método getter del atributo numeroCampoAnexo.
	 * 
	 * @return String
	 */
	public String getNumeroCampoAnexo() {
		return numeroCampoAnexo;
	}

	/**
	 * Establece Método setter del atributo numeroCampoAnexo.
	 * 
	 * @param numeroCampoAnexo 
	 */
	public void setNumeroCampoAnexo(String numeroCampoAnexo) {
		this.numeroCampoAnexo = numeroCampoAnexo;
	}

	/**
	 * Retorna Método getter del atributo marcaPorcentajeLibre.
	 * 
	 * @return String
	 */
	public String getMarcaPorcentajeLibre() {
		return marcaPorcentajeLibre;
	}

	/**
	 * Establece Método setter del atributo marcaPorcentajeLibre.
	 * 
	 * @param marcaPorcentajeLibre 
	 */
	public void setMarcaPorcentajeLibre(String marcaPorcentajeLibre) {
		this.marcaPorcentajeLibre = marcaPorcentajeLibre;
	}

	/**
	 * Retorna Método getter del atributo nombreCampo.
	 * 
	 * @return String
	 */
	public String getNombreCampo() {
		return nombreCampo;
	}

	/**
	 * Establece Método setter del atributo nombreCampo.
	 * 
	 * @param nombreCampo 
	 */
	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	/**
	 * Retorna Método getter del atributo admFormulariosCamposConcep.
	 * 
	 * @return AdmFormulariosCamposConcep
	 */
	public AdmFormulariosCamposConcep getAdmFormulariosCamposConcep() {
		return admFormulariosCamposConcep;
	}

	/**
	 * Establece Método setter del atributo admFormulariosCamposConcep.
	 * 
	 * @param admFormulariosCamposConcep 
	 */
	public void setAdmFormulariosCamposConcep(AdmFormulariosCamposConcep admFormulariosCamposConcep) {
		this.admFormulariosCamposConcep = admFormulariosCamposConcep;
	}

	/**
	 * Método hashCode.
	 * 
	 * @return int
	 */
	public int hashCode() {
		// The hash comes from the key alone, and a null key gives 0. The key must not change while
		// the instance is in a hash-based collection, or it can no longer be found there.
		int hash = 0;
		hash += (codigoConcepFormulAnex != null ? codigoConcepFormulAnex.hashCode() : 0);
		return hash;
	}

	/**
	 * Método equals.
	 */
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof AdmConcepFormulariosAnexos)) {
			// instanceof is false for null, so equals(null) returns false. Subclass instances pass
			// this check.
			return false;
		}
		AdmConcepFormulariosAnexos other = (AdmConcepFormulariosAnexos) object;
		// Only the key is compared. When both keys are null this test passes and the method
		// returns true, so two unsaved instances are equal. A HashSet would keep just one of them.
		if ((this.codigoConcepFormulAnex == null && other.codigoConcepFormulAnex != null) || (this.codigoConcepFormulAnex != null && !this.codigoConcepFormulAnex.equals(other.codigoConcepFormulAnex))) {
			return false;
		}
		return true;
	}

	/**
	 * Retorna Método to string.
	 * 
	 * @return String
	 */
	public String toString() {
		// The prefix is a fixed string, not getClass(), so the output does not change if the class
		// is moved or subclassed. Only the key is printed.
		return "com.entity.AdmConcepFormulariosAnexos[ codigoConcepFormulAnex=" + codigoConcepFormulAnex + " ]";
	}
	
}
