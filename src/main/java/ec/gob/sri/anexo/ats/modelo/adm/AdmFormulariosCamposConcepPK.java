/*
 * Four-part embeddable key: int concept code, long field number, two-character form code and
 * eight-character generic form code. It is used as the embedded id of AdmFormulariosCamposConcep,
 * whose join columns reuse these same columns. equals compares all four parts, with null-aware
 * checks on the strings. hashCode sums their contributions, so equal keys always hash equally.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AdmFormulariosCamposConcepPK implements Serializable {

    /**
     * This is a primitive, so an unset value reads as 0.
     */
    @Basic(optional = false)
    @Column(name = "CODIGO_CONCEPTO_FORMULARIO", nullable = false)
    private int codigoConceptoFormulario;
    /**
     * This is a long, so its full 64-bit value is compared in equals.
     */
    @Basic(optional = false)
    @Column(name = "NUMERO_CAMPO", nullable = false)
    private long numeroCampo;
    @Basic(optional = false)
    @Column(name = "CODIGO_FORMULARIO", nullable = false, length = 2)
    private String codigoFormulario;
    /**
     * Besides belonging to the key, this column supplies the entity's link to the form version
     * through CODIGO_VERSION_FORMULARIO.
     */
    @Basic(optional = false)
    @Column(name = "CODIGO_FORMULARIO_GENERICO", nullable = false, length = 8)
    private String codigoFormularioGenerico;

    /**
     * JPA fills the fields through this no-arg constructor when it loads a row.
     */
    public AdmFormulariosCamposConcepPK() {
    }

    public AdmFormulariosCamposConcepPK(int codigoConceptoFormulario, long numeroCampo, String codigoFormulario, String codigoFormularioGenerico) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
        this.numeroCampo = numeroCampo;
        this.codigoFormulario = codigoFormulario;
        this.codigoFormularioGenerico = codigoFormularioGenerico;
    }

    public int getCodigoConceptoFormulario() {
        return codigoConceptoFormulario;
    }

    public void setCodigoConceptoFormulario(int codigoConceptoFormulario) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
    }

    public long getNumeroCampo() {
        return numeroCampo;
    }

    public void setNumeroCampo(long numeroCampo) {
        this.numeroCampo = numeroCampo;
    }

    public String getCodigoFormulario() {
        return codigoFormulario;
    }

    public void setCodigoFormulario(String codigoFormulario) {
        this.codigoFormulario = codigoFormulario;
    }

    public String getCodigoFormularioGenerico() {
        return codigoFormularioGenerico;
    }

    public void setCodigoFormularioGenerico(String codigoFormularioGenerico) {
        this.codigoFormularioGenerico = codigoFormularioGenerico;
    }

    @Override
    public int hashCode() {
        // The hash is the sum of each part's contribution. For example, concept 3 with field 10
        // and both strings null gives 13.
        int hash = 0;
        hash += codigoConceptoFormulario;
        // The cast keeps only the low 32 bits. For example, 4294967297 contributes 1, the same as
        // field 1. Those keys still differ in equals, which compares the full long, so only the
        // hash collides.
        hash += (int) numeroCampo;
        hash += (codigoFormulario != null ? codigoFormulario.hashCode() : 0);
        hash += (codigoFormularioGenerico != null ? codigoFormularioGenerico.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmFormulariosCamposConcepPK)) {
            return false;
        }
        AdmFormulariosCamposConcepPK other = (AdmFormulariosCamposConcepPK) object;
        if (this.codigoConceptoFormulario != other.codigoConceptoFormulario) {
            return false;
        }
        // The two numeric parts are compared before the string parts, so a mismatch there returns
        // without any String.equals call.
        if (this.numeroCampo != other.numeroCampo) {
            return false;
        }
        // A null form code matches only null; otherwise exact String.equals applies.
        if ((this.codigoFormulario == null && other.codigoFormulario != null) || (this.codigoFormulario != null && !this.codigoFormulario.equals(other.codigoFormulario))) {
            return false;
        }
        // The generic code gets the same null-aware check, and it is the last part that can make
        // keys unequal.
        if ((this.codigoFormularioGenerico == null && other.codigoFormularioGenerico != null) || (this.codigoFormularioGenerico != null && !this.codigoFormularioGenerico.equals(other.codigoFormularioGenerico))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmFormulariosCamposConcepPK[ codigoConceptoFormulario=" + codigoConceptoFormulario + ", numeroCampo=" + numeroCampo + ", codigoFormulario=" + codigoFormulario + ", codigoFormularioGenerico=" + codigoFormularioGenerico + " ]";
    }
    
}
