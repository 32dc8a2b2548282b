/*
 * One row of the recap summary for a single voucher type, holding the summed consumption, the VAT
 * and the record count. The amounts start at zero, and diferenteCero reports whether consumption
 * or VAT is non-zero.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de recaps: sumas del consumo y del IVA de un tipo de comprobante.
 */
public class FilaTalonResumenRecaps {

    private final String codigoTipoComprobante;
    private final String descripcionComprobante;

    private BigDecimal totalConsumo = BigDecimal.ZERO;
    private BigDecimal valorIva = BigDecimal.ZERO;
    /**
     * The count starts at 0 and takes no part in diferenteCero.
     */
    private Long numeroRegistros = 0L;

    /**
     * @param codigoTipoComprobante codigo del tipo de comprobante
     * @param descripcionComprobante descripcion del tipo de comprobante
     */
    public FilaTalonResumenRecaps(String codigoTipoComprobante, String descripcionComprobante) {
        this.codigoTipoComprobante = codigoTipoComprobante;
        this.descripcionComprobante = descripcionComprobante;
    }

    /**
     * @return true si el consumo o el IVA es distinto de cero
     */
    public boolean diferenteCero() {
        // signum treats 0.00 as zero. A consumption of 0 with an IVA of 0.00 gives false however
        // many records there are, and a null amount would throw.
        return totalConsumo.signum() != 0 || valorIva.signum() != 0;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcionComprobante() {
        return descripcionComprobante;
    }

    public BigDecimal getTotalConsumo() {
        return totalConsumo;
    }

    public void setTotalConsumo(BigDecimal totalConsumo) {
        this.totalConsumo = totalConsumo;
    }

    public BigDecimal getValorIva() {
        return valorIva;
    }

    public void setValorIva(BigDecimal valorIva) {
        this.valorIva = valorIva;
    }

    public Long getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(Long numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }
}
