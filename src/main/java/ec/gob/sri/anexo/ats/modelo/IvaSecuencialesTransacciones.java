/*
 * JPA entity pairing a transaction type code with an identification type code under its own text
 * key. Only the three columns are persisted. The two @Transient objects are filled only through
 * the three-argument constructor, which leaves both code columns null. A row loaded by the
 * provider has the reverse: codes set and those objects null.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Secuencial de una transaccion: par tipo de transaccion y tipo de identificacion.
 */
@Entity
@Table(name = "IVA_SECUENCIALES_TRANSACCIONES")
@NamedQueries({
	@NamedQuery(name = "IvaSecuencialesTransacciones.findByCodigo",
			query = "select o from IvaSecuencialesTransacciones o where o.codigoSecuencTrans = :codigo"),
	@NamedQuery(name = "IvaSecuencialesTransacciones.buscarPkSiguiente",
			query = "select max(to_number(o.codigoSecuencTrans))+1 from IvaSecuencialesTransacciones o") })
public class IvaSecuencialesTransacciones implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CODIGO_SECUENC_TRANS")
    private String codigoSecuencTrans;

    @Column(name = "CODIGO_TIPO_TRANSACCION")
    private String codigoTipoTransaccion;

    @Column(name = "CODIGO_IDENTIFICACION")
    private String codigoIdentificacion;

    // Not mapped to any column, so the provider neither stores nor loads it.
    @Transient
    private IvaTiposTransacciones ivaTipoTransaccion;

    @Transient
    private TiposIdentificacion tipoIdentificacion;

    public IvaSecuencialesTransacciones() {
    }

    // Fija solo la clave y los objetos de presentacion, como IvaComprobantesTransacciones.
    public IvaSecuencialesTransacciones(String codigoSecuencTrans,
            IvaTiposTransacciones ivaTipoTransaccion, TiposIdentificacion tipoIdentificacion) {
        this.codigoSecuencTrans = codigoSecuencTrans;
        this.ivaTipoTransaccion = ivaTipoTransaccion;
        this.tipoIdentificacion = tipoIdentificacion;
    }

    public String getCodigoSecuencTrans() {
        return codigoSecuencTrans;
    }

    public String getCodigoTipoTransaccion() {
        return codigoTipoTransaccion;
    }

    public String getCodigoIdentificacion() {
        return codigoIdentificacion;
    }

    public IvaTiposTransacciones getIvaTipoTransaccion() {
        return ivaTipoTransaccion;
    }

    public TiposIdentificacion getTipoIdentificacion() {
        return tipoIdentificacion;
    }
}
