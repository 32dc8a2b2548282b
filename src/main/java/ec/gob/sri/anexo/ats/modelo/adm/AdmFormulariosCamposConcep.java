/*
 * JPA entity for table ADM_FORMULARIOS_CAMPOS_CONCEP in schema ADM, identified by a four-part
 * embedded key (concept code, field number, form code, generic form code). Two many-to-one links
 * reuse key columns. The concept link joins on concept code plus form code, and the version link
 * joins on generic code plus form code. Those join columns are read-only, so only the key decides
 * what is written. The entity also exposes two lazily loaded, cascaded child collections
 * (percentage rows and annex rows) whose foreign keys are owned by the children. Equality and
 * hashing delegate wholly to the embedded key.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "ADM_FORMULARIOS_CAMPOS_CONCEP", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
    // Queries on key parts navigate through the embedded key path admFormulariosCamposConcepPK.
    // findByCodigoFormularioYgenerico needs both codigoFormulario and codigoFormularioGenerico
    // bound, and it can return several rows because concept code and field number stay free.
    @NamedQuery(name = "AdmFormulariosCamposConcep.findAll", query = "SELECT a FROM AdmFormulariosCamposConcep a")
    , @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoConceptoFormulario", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoConceptoFormulario = :codigoConceptoFormulario")
    , @NamedQuery(name = "AdmFormulariosCamposConcep.findByNumeroCampo", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.numeroCampo = :numeroCampo")
    , @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormulario", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoFormulario = :codigoFormulario")
    , @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormularioGenerico", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoFormularioGenerico = :codigoFormularioGenerico")
    , @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormularioUnico", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.codigoFormularioUnico = :codigoFormularioUnico")
    , @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormularioYgenerico", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoFormulario = :codigoFormulario AND a.admFormulariosCamposConcepPK.codigoFormularioGenerico = :codigoFormularioGenerico")})
public class AdmFormulariosCamposConcep implements Serializable {
    // Returns the version row selected by this entity's CODIGO_FORMULARIO_GENERICO and
    // CODIGO_FORMULARIO key values; replacing it through the setter does not change those stored
    // columns.
    public AdmVersionFormularios getAdmVersionFormularios() {
        return admVersionFormularios;
    }

    public void setAdmVersionFormularios(AdmVersionFormularios admVersionFormularios) {
        this.admVersionFormularios = admVersionFormularios;
    }

    private static final long serialVersionUID = 1L;
    // No generator is declared, so the caller must assign the full four-part key before
    // persisting.
    @EmbeddedId
    protected AdmFormulariosCamposConcepPK admFormulariosCamposConcepPK;
    // This column is outside the key, optional, and at most eight characters long;
    // findByCodigoFormularioUnico filters on it.
    @Column(name = "CODIGO_FORMULARIO_UNICO", length = 8)
    private String codigoFormularioUnico;
    // Because of mappedBy, the child's admFormulariosCamposConcep field writes the foreign key, so
    // adding a row only to this collection stores no link. CascadeType.ALL carries persist, merge
    // and remove to every child. With LAZY fetching, the first access needs an open persistence
    // context.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "admFormulariosCamposConcep", fetch=FetchType.LAZY)
    private Collection<AdmPorcentFormulCampConcep> admPorcentFormulCampConcepCollection;
    // These columns are also mapped by the embedded key, so they are marked insertable and
    // updatable false to avoid a double mapping. The stored link follows the key's concept code
    // and form code, not this field.
    @JoinColumns({
        @JoinColumn(name = "CODIGO_CONCEPTO_FORMULARIO", referencedColumnName = "CODIGO_CONCEPTO_FORMULARIO", nullable = false, insertable = false, updatable = false)
        , @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false, insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private AdmConceptosFormularios admConceptosFormularios;
    // This follows the same rules as the percentage collection: the child side owns the foreign
    // key, all operations cascade, and loading waits until first access.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "admFormulariosCamposConcep", fetch=FetchType.LAZY)
    private Collection<AdmConcepFormulariosAnexos> admConcepFormulariosAnexosCollection;
    // CODIGO_FORMULARIO_GENERICO here is matched against CODIGO_VERSION_FORMULARIO on the version
    // side. CODIGO_FORMULARIO is shared by the key and both relations, so all three must agree on
    // one form code.
    @JoinColumns({
        @JoinColumn(name = "CODIGO_FORMULARIO_GENERICO", referencedColumnName = "CODIGO_VERSION_FORMULARIO", nullable = false, insertable = false, updatable = false)
        , @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false, insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private AdmVersionFormularios admVersionFormularios;

    // This no-arg constructor is required by JPA; the key and all relations stay null until set.
    public AdmFormulariosCamposConcep() {
    }

    public AdmFormulariosCamposConcep(AdmFormulariosCamposConcepPK admFormulariosCamposConcepPK) {
        this.admFormulariosCamposConcepPK = admFormulariosCamposConcepPK;
    }

    // Builds the key from its four parts; both relations and both collections are left null.
    public AdmFormulariosCamposConcep(int codigoConceptoFormulario, long numeroCampo, String codigoFormulario, String codigoFormularioGenerico) {
        this.admFormulariosCamposConcepPK = new AdmFormulariosCamposConcepPK(codigoConceptoFormulario, numeroCampo, codigoFormulario, codigoFormularioGenerico);
    }

    public AdmFormulariosCamposConcepPK getAdmFormulariosCamposConcepPK() {
        return admFormulariosCamposConcepPK;
    }

    public void setAdmFormulariosCamposConcepPK(AdmFormulariosCamposConcepPK admFormulariosCamposConcepPK) {
        this.admFormulariosCamposConcepPK = admFormulariosCamposConcepPK;
    }

    public String getCodigoFormularioUnico() {
        return codigoFormularioUnico;
    }

    public void setCodigoFormularioUnico(String codigoFormularioUnico) {
        this.codigoFormularioUnico = codigoFormularioUnico;
    }

    // @XmlTransient keeps the collection out of JAXB output, so marshalling does not trigger the
    // lazy load.
    @XmlTransient
    public Collection<AdmPorcentFormulCampConcep> getAdmPorcentFormulCampConcepCollection() {
        return admPorcentFormulCampConcepCollection;
    }

    public void setAdmPorcentFormulCampConcepCollection(Collection<AdmPorcentFormulCampConcep> admPorcentFormulCampConcepCollection) {
        this.admPorcentFormulCampConcepCollection = admPorcentFormulCampConcepCollection;
    }

    public AdmConceptosFormularios getAdmConceptosFormularios() {
        return admConceptosFormularios;
    }

    public void setAdmConceptosFormularios(AdmConceptosFormularios admConceptosFormularios) {
        this.admConceptosFormularios = admConceptosFormularios;
    }

    // This collection is excluded from XML output in the same way as the percentage collection.
    @XmlTransient
    public Collection<AdmConcepFormulariosAnexos> getAdmConcepFormulariosAnexosCollection() {
        return admConcepFormulariosAnexosCollection;
    }

    public void setAdmConcepFormulariosAnexosCollection(Collection<AdmConcepFormulariosAnexos> admConcepFormulariosAnexosCollection) {
        this.admConcepFormulariosAnexosCollection = admConcepFormulariosAnexosCollection;
    }

   

    @Override
    public int hashCode() {
        // Equal to the key's hash, or 0 when no key is set.
        int hash = 0;
        hash += (admFormulariosCamposConcepPK != null ? admFormulariosCamposConcepPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmFormulariosCamposConcep)) {
            return false;
        }
        AdmFormulariosCamposConcep other = (AdmFormulariosCamposConcep) object;
        // Two entities are equal when both keys are null or when the keys are equal. Two new
        // instances without keys therefore compare equal.
        if ((this.admFormulariosCamposConcepPK == null && other.admFormulariosCamposConcepPK != null) || (this.admFormulariosCamposConcepPK != null && !this.admFormulariosCamposConcepPK.equals(other.admFormulariosCamposConcepPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so logging never touches the lazy collections or the relations.
        return "com.entity.AdmFormulariosCamposConcep[ admFormulariosCamposConcepPK=" + admFormulariosCamposConcepPK + " ]";
    }
    
}
