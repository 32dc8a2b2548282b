/*
 * Composite key that pairs an int concept code with a form code string, embedded into a JPA entity
 * and serializable along with it. Both parts take part in equals and hashCode. Two instances with
 * the same values therefore count as the same key in hashed collections and in the persistence
 * context. A null form code matches only another null form code.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AdmConceptosFormulariosPK implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized keys readable across recompiles of this class as
     * long as the fields do not change.
     */
    private static final long serialVersionUID = 7961745019285009226L;
    /**
     * This is a primitive int, so a key built with the no-arg constructor reads as 0 here rather
     * than null until it is set.
     */
    @Basic(optional = false)
    @Column(name = "CODIGO_CONCEPTO_FORMULARIO", nullable = false)
    private int codigoConceptoFormulario;
    /**
     * The column holds at most two characters.
     */
    @Basic(optional = false)
    @Column(name = "CODIGO_FORMULARIO", nullable = false, length = 2)
    private String codigoFormulario;

    /**
     * JPA needs this no-arg constructor to build the key when it loads rows; the fields stay at 0
     * and null until the setters run.
     */
    public AdmConceptosFormulariosPK() {
    }

    public AdmConceptosFormulariosPK(int codigoConceptoFormulario, String codigoFormulario) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
        this.codigoFormulario = codigoFormulario;
    }

    public int getCodigoConceptoFormulario() {
        return codigoConceptoFormulario;
    }

    public void setCodigoConceptoFormulario(int codigoConceptoFormulario) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
    }

    public String getCodigoFormulario() {
        return codigoFormulario;
    }

    public void setCodigoFormulario(String codigoFormulario) {
        this.codigoFormulario = codigoFormulario;
    }

    @Override
    public int hashCode() {
        // The hash is the concept code plus the form code's String hash. For example, concept 5
        // with a null form code gives 5. Overflow wraps silently, which is harmless because only
        // agreement with equals matters.
        int hash = 0;
        hash += codigoConceptoFormulario;
        hash += (codigoFormulario != null ? codigoFormulario.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmConceptosFormulariosPK)) {
            return false;
        }
        AdmConceptosFormulariosPK other = (AdmConceptosFormulariosPK) object;
        // The cheap primitive comparison runs first, so keys with different concept codes return
        // early without touching the strings.
        if (this.codigoConceptoFormulario != other.codigoConceptoFormulario) {
            return false;
        }
        // A null form code equals only a null form code; otherwise String.equals decides, so case
        // and trailing spaces count.
        if ((this.codigoFormulario == null && other.codigoFormulario != null) || (this.codigoFormulario != null && !this.codigoFormulario.equals(other.codigoFormulario))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmConceptosFormulariosPK[ codigoConceptoFormulario=" + codigoConceptoFormulario + ", codigoFormulario=" + codigoFormulario + " ]";
    }
    
}
