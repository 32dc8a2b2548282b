/*
 * JPA entity, also a JAXB root element, mapping a row of ADM.ADM_VERSION_FORMULARIOS: a form
 * version keyed by an embedded pair of version code and form code. Each row also holds a
 * description, start and optional end timestamps, an XML template kept as a large object, short
 * text columns and an integer tax code. The two key queries reach into the embedded key by path,
 * so renaming fields in either class breaks those query strings. Equality and hashing use the key
 * alone.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "ADM_VERSION_FORMULARIOS", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
		// Each query binds one named parameter for the filtered attribute; the date filters
		// compare full timestamps, so a value must match the stored time exactly.
		@NamedQuery(name = "AdmVersionFormularios.findAll", query = "SELECT a FROM AdmVersionFormularios a"),
		@NamedQuery(name = "AdmVersionFormularios.findByCodigoVersionFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.admVersionFormulariosPK.codigoVersionFormulario = :codigoVersionFormulario"),
		@NamedQuery(name = "AdmVersionFormularios.findByCodigoFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.admVersionFormulariosPK.codigoFormulario = :codigoFormulario"),
		@NamedQuery(name = "AdmVersionFormularios.findByDescripcionFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.descripcionFormulario = :descripcionFormulario"),
		@NamedQuery(name = "AdmVersionFormularios.findByFechaInicio", query = "SELECT a FROM AdmVersionFormularios a WHERE a.fechaInicio = :fechaInicio"),
		@NamedQuery(name = "AdmVersionFormularios.findByFechaFin", query = "SELECT a FROM AdmVersionFormularios a WHERE a.fechaFin = :fechaFin"),
		@NamedQuery(name = "AdmVersionFormularios.findByVersionTctr", query = "SELECT a FROM AdmVersionFormularios a WHERE a.versionTctr = :versionTctr"),
		@NamedQuery(name = "AdmVersionFormularios.findByColorFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.colorFormulario = :colorFormulario"),
		@NamedQuery(name = "AdmVersionFormularios.findByResolucion", query = "SELECT a FROM AdmVersionFormularios a WHERE a.resolucion = :resolucion"),
		@NamedQuery(name = "AdmVersionFormularios.findByTaimCodImp", query = "SELECT a FROM AdmVersionFormularios a WHERE a.taimCodImp = :taimCodImp") })
public class AdmVersionFormularios implements Serializable {

	private static final long serialVersionUID = 1L;
	// Composite key that equals and hashCode below depend on; changing it after an instance is
	// placed in a HashSet or used as a map key leaves it in the wrong bucket.
	@EmbeddedId
	protected AdmVersionFormulariosPK admVersionFormulariosPK;
	@Basic(optional = false)
	@Column(name = "DESCRIPCION_FORMULARIO", nullable = false, length = 60)
	private String descripcionFormulario;
	@Basic(optional = false)
	@Column(name = "FECHA_INICIO", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaInicio;
	// The only date without nullable=false, so a row may have no end timestamp; both dates map to
	// TIMESTAMP and keep the time of day.
	@Column(name = "FECHA_FIN")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaFin;
	// Mapped as a character large object because the field is a String, with no length limit,
	// unlike the other text columns.
	@Lob
	@Column(name = "PLANTILLA_XML")
	private String plantillaXml;
	@Column(name = "VERSION_TCTR", length = 2)
	private String versionTctr;
	@Column(name = "COLOR_FORMULARIO", length = 15)
	private String colorFormulario;
	@Column(length = 20)
	private String resolucion;
	// Primitive int, so this field never holds null and a new object carries 0 until it is set.
	@Basic(optional = false)
	@Column(name = "TAIM_COD_IMP", nullable = false)
	private int taimCodImp;

	// No-argument constructor needed by JPA and JAXB; it leaves every field null or 0.
	public AdmVersionFormularios() {
	}

	// Sets only the key; the description and start date stay null and must be filled before
	// persisting, because their columns are NOT NULL.
	public AdmVersionFormularios(AdmVersionFormulariosPK admVersionFormulariosPK) {
		this.admVersionFormulariosPK = admVersionFormulariosPK;
	}

	// Fills the key and the three mandatory non-key columns; the end date, template and remaining
	// text columns stay null.
	public AdmVersionFormularios(
			AdmVersionFormulariosPK admVersionFormulariosPK,
			String descripcionFormulario, Date fechaInicio, int taimCodImp,
			String codigo_version_form, String codigo_formulario,
			int taim_cod_imp) {
		this.admVersionFormulariosPK = admVersionFormulariosPK;
		this.descripcionFormulario = descripcionFormulario;
		this.fechaInicio = fechaInicio;
		this.taimCodImp = taimCodImp;
	}

	public AdmVersionFormularios(String codigoVersionFormulario,
			String codigoFormulario) {
		this.admVersionFormulariosPK = new AdmVersionFormulariosPK(
				codigoVersionFormulario, codigoFormulario);
	}

	public AdmVersionFormulariosPK getAdmVersionFormulariosPK() {
		return admVersionFormulariosPK;
	}

	public void setAdmVersionFormulariosPK(
			AdmVersionFormulariosPK admVersionFormulariosPK) {
		this.admVersionFormulariosPK = admVersionFormulariosPK;
	}

	public String getDescripcionFormulario() {
		return descripcionFormulario;
	}

	public void setDescripcionFormulario(String descripcionFormulario) {
		this.descripcionFormulario = descripcionFormulario;
	}

	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}

	public String getPlantillaXml() {
		return plantillaXml;
	}

	public void setPlantillaXml(String plantillaXml) {
		this.plantillaXml = plantillaXml;
	}

	public String getVersionTctr() {
		return versionTctr;
	}

	public void setVersionTctr(String versionTctr) {
		this.versionTctr = versionTctr;
	}

	public String getColorFormulario() {
		return colorFormulario;
	}

	public void setColorFormulario(String colorFormulario) {
		this.colorFormulario = colorFormulario;
	}

	public String getResolucion() {
		return resolucion;
	}

	public void setResolucion(String resolucion) {
		this.resolucion = resolucion;
	}

	public int getTaimCodImp() {
		return taimCodImp;
	}

	public void setTaimCodImp(int taimCodImp) {
		this.taimCodImp = taimCodImp;
	}

	// Uses only the key's hash, so every instance with a null key hashes to 0.
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (admVersionFormulariosPK != null ? admVersionFormulariosPK
				.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {

		if (!(object instanceof AdmVersionFormularios)) {
			return false;
		}
		AdmVersionFormularios other = (AdmVersionFormularios) object;
		// When both keys are null the test falls through and returns true, so two instances that
		// both lack a key compare equal.
		if ((this.admVersionFormulariosPK == null && other.admVersionFormulariosPK != null)
				|| (this.admVersionFormulariosPK != null && !this.admVersionFormulariosPK
						.equals(other.admVersionFormulariosPK))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.entity.AdmVersionFormularios[ admVersionFormulariosPK="
				+ admVersionFormulariosPK + " ]";
	}

}
