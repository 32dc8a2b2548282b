/*
 * Holds one retention line of a summary section: a fixed description and transaction type from the
 * constructor, plus a retained amount and voucher type that callers update as details are added.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Suma de un tipo de retencion de IVA (o de renta en ventas) de una seccion del talon.
 */
public class ResumenRetencion {

    private final String descripcionRetencion;

    private final String tipoTransaccion;

    /**
     * Starts at zero so a caller can add to it with getValorRetenido().add(...) before any value
     * has been set.
     */
    private BigDecimal valorRetenido = BigDecimal.ZERO;

    private String tipoComprobante;

    /**
     * @param nemonico etiqueta del XML que origina la retencion
     * @param descripcionRetencion texto de la fila en el talon
     * @param tipoTransaccion operacion que se muestra en la fila (COMPRA, VENTA, TC)
     */
    public ResumenRetencion(String nemonico, String descripcionRetencion, String tipoTransaccion) {
        this.descripcionRetencion = descripcionRetencion;
        this.tipoTransaccion = tipoTransaccion;
    }

    public String getDescripcionRetencion() {
        return descripcionRetencion;
    }

    public String getTipoTransaccion() {
        return tipoTransaccion;
    }

    public BigDecimal getValorRetenido() {
        return valorRetenido;
    }

    /**
     * Replaces the amount rather than adding to it; accumulating is up to the caller.
     */
    public void setValorRetenido(BigDecimal valorRetenido) {
        this.valorRetenido = valorRetenido;
    }

    /**
     * @param tipoComprobante tipo de comprobante del ultimo detalle que sumo a la retencion
     */
    public void setTipoComprobante(String tipoComprobante) {
        this.tipoComprobante = tipoComprobante;
    }
}
