/*
 * Read-only JPA entity over RIG_DETALLE_CATALOGO. It has no setters, so only the persistence
 * provider fills its fields, reading and writing them directly because @Id sits on a field.
 * findByCodigo compares against the numeric primary key, so it yields one row or none.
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
 * Elemento de un catalogo de RIG; el tipo 18 son los tipos de transaccion.
 */
@Entity
@Table(name = "RIG_DETALLE_CATALOGO")
@NamedQueries({
	@NamedQuery(name = "DetalleCatalogo.findByCodigo",
			query = "select o from DetalleCatalogo o where o.codigoDetalleCatalogo = :codigo") })
public class DetalleCatalogo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CODIGO_DETALLE_CATALOGO")
    private Long codigoDetalleCatalogo;

    @Column(name = "NOMBRE_DETALLE_CATALOGO")
    private String nombreDetalleCatalogo;

    @Column(name = "VALOR_CATALOGO")
    private String valorCatalogo;

    // Stored as a plain number, apart from the item's own key; nothing in this class filters or
    // groups by it.
    @Column(name = "CODIGO_CATALOGO_TIPO")
    private Long codigoCatalogoTipo;

    public DetalleCatalogo() {
    }

    public Long getCodigoDetalleCatalogo() {
        return codigoDetalleCatalogo;
    }

    public String getNombreDetalleCatalogo() {
        return nombreDetalleCatalogo;
    }

    public String getValorCatalogo() {
        return valorCatalogo;
    }

    public Long getCodigoCatalogoTipo() {
        return codigoCatalogoTipo;
    }
}
