/*
 * Read-only JPA entity for identification types, keyed by text. Only the provider fills it, and
 * findByCodigo yields one row or none.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Tipo de identificacion del sujeto (RUC, cedula, pasaporte...).
 */
@Entity
@Table(name = "ADM_TIPOS_IDENTIFICACION")
@NamedQueries({
	@NamedQuery(name = "TiposIdentificacion.findByCodigo",
			query = "select o from TiposIdentificacion o where o.codigoIdentificacion = :codigo") })
public class TiposIdentificacion implements Serializable {

    private static final long serialVersionUID = 1L;

    // IvaSecuencialesTransacciones holds this key as text in codigoIdentificacion, and an instance
    // of this class in its transient tipoIdentificacion.
    @Id
    @Column(name = "CODIGO_IDENTIFICACION")
    private String codigoIdentificacion;

    @Column(name = "DESCRIPCION")
    private String descripcion;

    public TiposIdentificacion() {
    }

    public String getCodigoIdentificacion() {
        return codigoIdentificacion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
