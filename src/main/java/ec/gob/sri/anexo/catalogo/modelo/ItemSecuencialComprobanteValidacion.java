/*
 * Immutable pair of a voucher type code and its description;
 * AdministradorCargaSecuencialesComprobantesImpl builds one per row and shares that same object
 * between its key map and its per-transaction lists.
 */
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Tipo de comprobante permitido para un secuencial de transaccion.
 */
public class ItemSecuencialComprobanteValidacion {

    private final String codigoTipoComprobante;
    private final String descripcionComprobante;

    public ItemSecuencialComprobanteValidacion(String codigoTipoComprobante, String descripcionComprobante) {
        this.codigoTipoComprobante = codigoTipoComprobante;
        this.descripcionComprobante = descripcionComprobante;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcionComprobante() {
        return descripcionComprobante;
    }
}
