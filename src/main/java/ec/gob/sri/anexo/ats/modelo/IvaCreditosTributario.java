/*
 * Read-only JPA entity keyed by a text code. Only the provider sets its fields, and findByCodigo,
 * comparing against the primary key, returns one row or none.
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
 * Credito tributario (sustento) de un comprobante.
 */
@Entity
@Table(name = "IVA_CREDITOS_TRIBUTARIOS")
@NamedQueries({
	@NamedQuery(name = "IvaCreditosTributario.findByCodigo",
			query = "select o from IvaCreditosTributario o where o.codigoCreditoTributario = :codigo") })
public class IvaCreditosTributario implements Serializable {

    private static final long serialVersionUID = 1L;

    // The key is a String, so codes compare as exact text: "01" and "1" would be different rows.
    @Id
    @Column(name = "CODIGO_CREDITO_TRIBUTARIO")
    private String codigoCreditoTributario;

    @Column(name = "DESCRIPCION")
    private String descripcion;

    public IvaCreditosTributario() {
    }

    public String getCodigoCreditoTributario() {
        return codigoCreditoTributario;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
