/*
 * JPA entity for table ADM_PORCENT_FORMUL_CAMP_CONCEP in schema ADM. Each row holds a percentage,
 * a required start timestamp and an optional end timestamp, tied to one AdmFormulariosCamposConcep
 * row. Identity is a single Long id assigned by the caller, and equals and hashCode use only that
 * id. The four writable join columns mean this side stores the foreign key. Setting
 * admFormulariosCamposConcep, not adding to the parent's collection, decides the link. Named
 * queries filter by id, percentage or exact start or end timestamp.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "ADM_PORCENT_FORMUL_CAMP_CONCEP", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AdmPorcentFormulCampConcep.findAll", query = "SELECT a FROM AdmPorcentFormulCampConcep a")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByCodigoPorcentCampoFormul", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.codigoPorcentCampoFormul = :codigoPorcentCampoFormul")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByPorcentaje", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.porcentaje = :porcentaje")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByFechaInicioVigencia", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.fechaInicioVigencia = :fechaInicioVigencia")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByFechaFinVigencia", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.fechaFinVigencia = :fechaFinVigencia")})
public class AdmPorcentFormulCampConcep implements Serializable {

    private static final long serialVersionUID = 1L;
    // No generator is declared, so the id must be set before persisting; equality and hashing rely
    // only on it.
    @Id
    @Basic(optional = false)
    @Column(name = "CODIGO_PORCENT_CAMPO_FORMUL", nullable = false)
    private Long codigoPorcentCampoFormul;
    // With precision 5 and scale 2, values range up to 999.99 in magnitude with two decimal
    // places.
    @Basic(optional = false)
    @Column(nullable = false, precision = 5, scale = 2)
    private BigDecimal porcentaje;
    // TIMESTAMP keeps the time of day, so findByFechaInicioVigencia matches only an exact instant,
    // not a whole day.
    @Basic(optional = false)
    @Column(name = "FECHA_INICIO_VIGENCIA", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaInicioVigencia;
    // This column may be null. findByFechaFinVigencia uses equality, so it never returns rows
    // whose end is null.
    @Column(name = "FECHA_FIN_VIGENCIA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaFinVigencia;
    // The four columns are matched to the parent's composite key by referencedColumnName, not by
    // their order here. Unlike the parent's own join columns, these are writable, which makes this
    // field the owner of the link.
    @JoinColumns({
        @JoinColumn(name = "NUMERO_CAMPO", referencedColumnName = "NUMERO_CAMPO", nullable = false)
        , @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false)
        , @JoinColumn(name = "CODIGO_CONCEPTO_FORMULARIO", referencedColumnName = "CODIGO_CONCEPTO_FORMULARIO", nullable = false)
        , @JoinColumn(name = "CODIGO_FORMULARIO_GENERICO", referencedColumnName = "CODIGO_FORMULARIO_GENERICO", nullable = false)})
    @ManyToOne(optional = false)
    private AdmFormulariosCamposConcep admFormulariosCamposConcep;

    // JPA uses this no-arg constructor when it loads rows.
    public AdmPorcentFormulCampConcep() {
    }

    public AdmPorcentFormulCampConcep(Long codigoPorcentCampoFormul) {
        this.codigoPorcentCampoFormul = codigoPorcentCampoFormul;
    }

    // Fills the three required non-relation columns. The parent link is still null and must be set
    // before persisting, since both the relation and its columns are non-null.
    public AdmPorcentFormulCampConcep(Long codigoPorcentCampoFormul, BigDecimal porcentaje, Date fechaInicioVigencia) {
        this.codigoPorcentCampoFormul = codigoPorcentCampoFormul;
        this.porcentaje = porcentaje;
        this.fechaInicioVigencia = fechaInicioVigencia;
    }

    public Long getCodigoPorcentCampoFormul() {
        return codigoPorcentCampoFormul;
    }

    public void setCodigoPorcentCampoFormul(Long codigoPorcentCampoFormul) {
        this.codigoPorcentCampoFormul = codigoPorcentCampoFormul;
    }

    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(BigDecimal porcentaje) {
        this.porcentaje = porcentaje;
    }

    public Date getFechaInicioVigencia() {
        return fechaInicioVigencia;
    }

    public void setFechaInicioVigencia(Date fechaInicioVigencia) {
        this.fechaInicioVigencia = fechaInicioVigencia;
    }

    public Date getFechaFinVigencia() {
        return fechaFinVigencia;
    }

    public void setFechaFinVigencia(Date fechaFinVigencia) {
        this.fechaFinVigencia = fechaFinVigencia;
    }

    public AdmFormulariosCamposConcep getAdmFormulariosCamposConcep() {
        return admFormulariosCamposConcep;
    }

    public void setAdmFormulariosCamposConcep(AdmFormulariosCamposConcep admFormulariosCamposConcep) {
        this.admFormulariosCamposConcep = admFormulariosCamposConcep;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 while the id is null.
        hash += (codigoPorcentCampoFormul != null ? codigoPorcentCampoFormul.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmPorcentFormulCampConcep)) {
            return false;
        }
        AdmPorcentFormulCampConcep other = (AdmPorcentFormulCampConcep) object;
        // A null id equals only another null id, so unsaved instances without ids compare equal to
        // each other.
        if ((this.codigoPorcentCampoFormul == null && other.codigoPorcentCampoFormul != null) || (this.codigoPorcentCampoFormul != null && !this.codigoPorcentCampoFormul.equals(other.codigoPorcentCampoFormul))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so logging never loads the parent row.
        return "com.entity.AdmPorcentFormulCampConcep[ codigoPorcentCampoFormul=" + codigoPorcentCampoFormul + " ]";
    }
    
}
