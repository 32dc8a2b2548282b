package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Entidad AdmConceptosFormularios
 * 
 */
@Entity
@Table(name = "ADM_CONCEPTOS_FORMULARIOS", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
	// The two key parts live in the embedded AdmConceptosFormulariosPK, so the queries on them go
	// through that path. The other queries match a single column exactly.
	@NamedQuery(name = "AdmConceptosFormularios.findAll", query = "SELECT a FROM AdmConceptosFormularios a"),
	@NamedQuery(name = "AdmConceptosFormularios.findByCodigoConceptoFormulario", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.admConceptosFormulariosPK.codigoConceptoFormulario = :codigoConceptoFormulario"),
	@NamedQuery(name = "AdmConceptosFormularios.findByCodigoFormulario", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.admConceptosFormulariosPK.codigoFormulario = :codigoFormulario"),
	@NamedQuery(name = "AdmConceptosFormularios.findByDescripcionConcepto", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.descripcionConcepto = :descripcionConcepto"),
	@NamedQuery(name = "AdmConceptosFormularios.findByAbreviacionConcepto", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.abreviacionConcepto = :abreviacionConcepto"),
	@NamedQuery(name = "AdmConceptosFormularios.findByTipoCampo", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.tipoCampo = :tipoCampo"),
	@NamedQuery(name = "AdmConceptosFormularios.findByCodigoConceptoFormularioP", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.codigoConceptoFormularioP = :codigoConceptoFormularioP"),
	@NamedQuery(name = "AdmConceptosFormularios.findByOperacion", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.operacion = :operacion"),
	@NamedQuery(name = "AdmConceptosFormularios.findByJerarquia", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.jerarquia = :jerarquia")})
public class AdmConceptosFormularios implements Serializable {
	/** Constante serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** Atributo admConceptosFormulariosPK */
	@EmbeddedId
	protected AdmConceptosFormulariosPK admConceptosFormulariosPK;
	/** Atributo descripcionConcepto */
	@Basic(optional = false)
	@Column(name = "DESCRIPCION_CONCEPTO", nullable = false, length = 130)
	private String descripcionConcepto;
	/** Atributo abreviacionConcepto */
	@Column(name = "ABREVIACION_CONCEPTO", length = 32)
	private String abreviacionConcepto;
	/** Atributo tipoCampo */
	@Basic(optional = false)
	@Column(name = "TIPO_CAMPO", nullable = false, length = 1)
	private String tipoCampo;
	/** Atributo codigoConceptoFormularioP */
	@Column(name = "CODIGO_CONCEPTO_FORMULARIO_P")
	private Integer codigoConceptoFormularioP;
	/** Atributo operacion */
	@Column(length = 10)
	private String operacion;
	/** Atributo jerarquia */
	@Column(length = 30)
	private String jerarquia;
	/** Atributo admFormulariosCamposConcepCollection */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "admConceptosFormularios", fetch = FetchType.LAZY)
	private Collection<AdmFormulariosCamposConcep> admFormulariosCamposConcepCollection;
	/** Atributo admFormularios */
	@JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO", nullable = false, insertable = false, updatable = false)
	@ManyToOne(optional = false)
	private AdmFormularios admFormularios;

	/**
	 * Constructor de clase AdmConceptosFormularios.
	 */
	public AdmConceptosFormularios() {
	}

	/**
	 * Constructor de clase AdmConceptosFormularios.
	 * 
	 * @param admConceptosFormulariosPK
	 */
	public AdmConceptosFormularios(AdmConceptosFormulariosPK admConceptosFormulariosPK) {
		this.admConceptosFormulariosPK = admConceptosFormulariosPK;
	}

	/**
	 * Constructor de clase AdmConceptosFormularios.
	 * 
	 * @param admConceptosFormulariosPK
	 * @param descripcionConcepto
	 * @param tipoCampo
	 */
	public AdmConceptosFormularios(AdmConceptosFormulariosPK admConceptosFormulariosPK, String descripcionConcepto, String tipoCampo) {
		this.admConceptosFormulariosPK = admConceptosFormulariosPK;
		this.descripcionConcepto = descripcionConcepto;
		this.tipoCampo = tipoCampo;
	}

	/**
	 * Constructor de clase AdmConceptosFormularios.
	 * 
	 * @param codigoConceptoFormulario
	 * @param codigoFormulario
	 */
	public AdmConceptosFormularios(int codigoConceptoFormulario, String codigoFormulario) {
		// Builds the composite key from its two parts. Of these, codigoFormulario is also the
		// CODIGO_FORMULARIO column that admFormularios joins on.
		this.admConceptosFormulariosPK = new AdmConceptosFormulariosPK(codigoConceptoFormulario, codigoFormulario);
	}

	/**
	 * Retorna Método getter del atributo admConceptosFormulariosPK.
	 * 
	 * @return AdmConceptosFormulariosPK
	 */
	public AdmConceptosFormulariosPK getAdmConceptosFormulariosPK() {
		return admConceptosFormulariosPK;
	}

	/**
	 * Establece Método setter del atributo admConceptosFormulariosPK.
	 * 
	 * @param admConceptosFormulariosPK 
	 */
	public void setAdmConceptosFormulariosPK(AdmConceptosFormulariosPK admConceptosFormulariosPK) {
		// hashCode and equals depend on this key. Replacing it on an instance already held in a
		// hash-based collection loses it there.
		this.admConceptosFormulariosPK = admConceptosFormulariosPK;
	}

	/**
	 * Retorna Método getter del atributo descripcionConcepto.
	 * 
	 * @return String
	 */
	public String getDescripcionConcepto() {
		return descripcionConcepto;
	}

	/**
	 * Establece Método setter del atributo descripcionConcepto.
	 * 
	 * @param descripcionConcepto 
	 */
	public void setDescripcionConcepto(String descripcionConcepto) {
		this.descripcionConcepto = descripcionConcepto;
	}

	/**
	 * Retorna Método getter del atributo abreviacionConcepto.
	 * 
	 * @return String
	 */
	public String getAbreviacionConcepto() {
		return abreviacionConcepto;
	}

	/**
	 * Establece Método setter del atributo abreviacionConcepto.
	 * 
	 * @param abreviacionConcepto 
	 */
	public void setAbreviacionConcepto(String abreviacionConcepto) {
		this.abreviacionConcepto = abreviacionConcepto;
	}

	/**
	 * Retorna Método getter del atributo tipoCampo.
	 * 
	 * @return String
	 */
	public String getTipoCampo() {
		return tipoCampo;
	}

	/**
	 * Establece Método setter del atributo tipoCampo.
	 * 
	 * @param tipoCampo 
	 */
	public void setTipoCampo(String tipoCampo) {
		this.tipoCampo = tipoCampo;
	}

	/**
	 * Retorna Método getter del atributo codigoConceptoFormularioP.
	 * 
	 * @return Integer
	 */
	public Integer getCodigoConceptoFormularioP() {
		return codigoConceptoFormularioP;
	}

	/**
	 * Establece Método setter del atributo codigoConceptoFormularioP.
	 * 
	 * @param codigoConceptoFormularioP 
	 */
	public void setCodigoConceptoFormularioP(Integer codigoConceptoFormularioP) {
		this.codigoConceptoFormularioP = codigoConceptoFormularioP;
	}

	/**
	 * Retorna Método getter del atributo operacion.
	 * 
	 * @return String
	 */
	public String getOperacion() {
		return operacion;
	}

	/**
	 * Establece Método setter del atributo operacion.
	 * 
	 * @param operacion 
	 */
	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	/**
	 * Retorna Método getter del atributo jerarquia.
	 * 
	 * @return String
	 */
	public String getJerarquia() {
		return jerarquia;
	}

	/**
	 * Establece Método setter del atributo jerarquia.
	 * 
	 * @param jerarquia 
	 */
	public void setJerarquia(String jerarquia) {
		this.jerarquia = jerarquia;
	}

	/**
	 * Retorna Método getter del atributo admFormulariosCamposConcepCollection.
	 * 
	 * @return Collection
	 */
	@XmlTransient
	public Collection<AdmFormulariosCamposConcep> getAdmFormulariosCamposConcepCollection() {
		// The collection is lazy, so it is loaded on first access and needs an open persistence
		// context at that point. Cascade ALL makes persist, merge and remove on this concept apply
		// to every element. @XmlTransient keeps the collection out of XML output, so marshalling
		// neither triggers the lazy load nor follows each element's back-reference to this
		// concept.
		return admFormulariosCamposConcepCollection;
	}

	/**
	 * Establece Método setter del atributo admFormulariosCamposConcepCollection.
	 * 
	 * @param admFormulariosCamposConcepCollection 
	 */
	public void setAdmFormulariosCamposConcepCollection(Collection<AdmFormulariosCamposConcep> admFormulariosCamposConcepCollection) {
		// The relation is mapped by admConceptosFormularios on the child, so the child side owns
		// it. Changing this collection alone writes nothing; each element's
		// admConceptosFormularios must point here too.
		this.admFormulariosCamposConcepCollection = admFormulariosCamposConcepCollection;
	}

	/**
	 * Retorna Método getter del atributo admFormularios.
	 * 
	 * @return AdmFormularios
	 */
	public AdmFormularios getAdmFormularios() {
		return admFormularios;
	}

	/**
	 * Establece Método setter del atributo admFormularios.
	 * 
	 * @param admFormularios 
	 */
	public void setAdmFormularios(AdmFormularios admFormularios) {
		// CODIGO_FORMULARIO is mapped with insertable and updatable false on this relation. The
		// stored value therefore always comes from codigoFormulario in the key, and setting a
		// different AdmFormularios here does not change it.
		this.admFormularios = admFormularios;
	}

	/**
	 * Método hashCode.
	 * 
	 * @return int
	 */
	public int hashCode() {
		int hash = 0;
		// The hash comes from the composite key alone, and a null key gives 0. It relies on
		// AdmConceptosFormulariosPK giving equal hashes for equal keys.
		hash += (admConceptosFormulariosPK != null ? admConceptosFormulariosPK.hashCode() : 0);
		return hash;
	}

	/**
	 * Método equals.
	 */
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof AdmConceptosFormularios)) {
			// instanceof is false for null, so equals(null) returns false. Subclass instances pass
			// this check.
			return false;
		}
		AdmConceptosFormularios other = (AdmConceptosFormularios) object;
		// Only the key is compared, through AdmConceptosFormulariosPK.equals. When both keys are
		// null the method returns true, so two instances built with the no-argument constructor
		// are equal.
		if ((this.admConceptosFormulariosPK == null && other.admConceptosFormulariosPK != null) || (this.admConceptosFormulariosPK != null && !this.admConceptosFormulariosPK.equals(other.admConceptosFormulariosPK))) {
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
		// The prefix is a fixed string, not getClass(). Only the key is printed, through the key's
		// own toString.
		return "com.entity.AdmConceptosFormularios[ admConceptosFormulariosPK=" + admConceptosFormulariosPK + " ]";
	}
	
}
