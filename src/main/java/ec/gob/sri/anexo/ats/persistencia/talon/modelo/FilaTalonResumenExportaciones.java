/*
 * One row of the exports summary for a single voucher type, holding the summed FOB value and the
 * record count. Both start at zero, and diferenteCero looks only at the FOB value.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de exportaciones: suma del valor FOB de un tipo de comprobante.
 */
public class FilaTalonResumenExportaciones {

    private final String codigoTipoComprobante;
    private final String descripcionComprobante;

    /**
     * Must not be set to null, because diferenteCero calls signum on it.
     */
    private BigDecimal valorFOBComprobante = BigDecimal.ZERO;
    private Long numeroRegistros = 0L;

    /**
     * @param codigoTipoComprobante codigo del tipo de comprobante
     * @param descripcionComprobante descripcion del tipo de comprobante
     */
    public FilaTalonResumenExportaciones(String codigoTipoComprobante, String descripcionComprobante) {
        this.codigoTipoComprobante = codigoTipoComprobante;
        this.descripcionComprobante = descripcionComprobante;
    }

    /**
     * @return true si el valor FOB es distinto de cero
     */
    public boolean diferenteCero() {
        // The check uses signum, so 0.00 counts as zero. A row with records but a net FOB of zero
        // returns false.
        return valorFOBComprobante.signum() != 0;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcionComprobante() {
        return descripcionComprobante;
    }

    public BigDecimal getValorFOBComprobante() {
        return valorFOBComprobante;
    }

    public void setValorFOBComprobante(BigDecimal valorFOBComprobante) {
        this.valorFOBComprobante = valorFOBComprobante;
    }

    public Long getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(Long numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }
}
