/*
 * Mutable, serializable bean that AdministradorCargaSecuencialesImpl fills through the setters,
 * one per row, and stores as the map value. Only the identification code can be read back; callers
 * already know the sequence and transaction type from the key they used for the lookup.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

/**
 * Secuencial de una transaccion del catalogo ATS: el codigo secuencial, el tipo de transaccion y
 * el tipo de identificacion que le corresponde.
 */
public class SecuencialesTransacciones implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigoSecuencTrans;
    private String codigoTipoTransaccion;
    private String codigoIdentificacion;

    public void setCodigoSecuencTrans(String codigoSecuencTrans) {
        this.codigoSecuencTrans = codigoSecuencTrans;
    }

    public void setCodigoTipoTransaccion(String codigoTipoTransaccion) {
        this.codigoTipoTransaccion = codigoTipoTransaccion;
    }

    public String getCodigoIdentificacion() {
        return codigoIdentificacion;
    }

    public void setCodigoIdentificacion(String codigoIdentificacion) {
        this.codigoIdentificacion = codigoIdentificacion;
    }
}
