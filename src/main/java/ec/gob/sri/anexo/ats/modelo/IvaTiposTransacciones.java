/*
 * Read-only JPA entity for transaction types, keyed by text. Only the provider fills it, and
 * findByCodigo returns one row or none.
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
 * Tipo de transaccion del anexo (compra, venta...).
 */
@Entity
@Table(name = "IVA_TIPOS_TRANSACCIONES")
@NamedQueries({
	@NamedQuery(name = "IvaTiposTransacciones.findByCodigo",
			query = "select o from IvaTiposTransacciones o where o.codigoTipoTransaccion = :codigo") })
public class IvaTiposTransacciones implements Serializable {

    private static final long serialVersionUID = 1L;

    // IvaSecuencialesTransacciones keeps this same key as text in codigoTipoTransaccion, and an
    // instance of this class in its transient ivaTipoTransaccion.
    @Id
    @Column(name = "CODIGO_TIPO_TRANSACCION")
    private String codigoTipoTransaccion;

    @Column(name = "DESCRIPCION")
    private String descripcion;

    public IvaTiposTransacciones() {
    }

    public String getCodigoTipoTransaccion() {
        return codigoTipoTransaccion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
