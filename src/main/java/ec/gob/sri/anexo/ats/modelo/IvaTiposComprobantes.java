/*
 * Read-only JPA entity keyed by a text code. Only the provider sets its fields, and findByCodigo
 * returns the single row with that key or none.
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
 * Tipo de comprobante del anexo.
 */
@Entity
@Table(name = "IVA_TIPOS_COMPROBANTES")
@NamedQueries({
	@NamedQuery(name = "IvaTiposComprobantes.findByCodigo",
			query = "select o from IvaTiposComprobantes o where o.codigoTipoComprobante = :codigo") })
public class IvaTiposComprobantes implements Serializable {

    private static final long serialVersionUID = 1L;

    // A text key, unlike the Integer key of TiposDocumentos, so matching the two needs the code
    // converted on one side.
    @Id
    @Column(name = "CODIGO_TIPO_COMPROBANTE")
    private String codigoTipoComprobante;

    @Column(name = "DESCRIPCION")
    private String descripcion;

    public IvaTiposComprobantes() {
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
