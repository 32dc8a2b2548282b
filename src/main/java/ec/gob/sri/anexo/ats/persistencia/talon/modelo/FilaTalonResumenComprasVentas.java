/*
 * One row of the purchases or sales summary for a single voucher type, holding the untaxed,
 * zero-rate and taxed bases, the VAT and a record count. Every amount starts at BigDecimal.ZERO
 * and the count at 0, so a row that is never set reports zeros and diferenteCero returns false.
 * The code and description are fixed at construction, and only the sums change through the
 * setters.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de compras o ventas: sumas de un tipo de comprobante.
 */
public class FilaTalonResumenComprasVentas {

    private final String codigoTipoComprobante;
    private final String descripcionComprobante;

    private BigDecimal baseImponibleNoGravada = BigDecimal.ZERO;
    private BigDecimal baseImponibleTarifaCero = BigDecimal.ZERO;
    private BigDecimal baseImponibleGravada = BigDecimal.ZERO;
    private BigDecimal valorIva = BigDecimal.ZERO;
    /**
     * The count starts at 0 rather than null, so it can be incremented at once. diferenteCero
     * ignores it.
     */
    private Long numeroRegistros = 0L;

    /**
     * @param codigoTipoComprobante codigo del tipo de comprobante
     * @param descripcionComprobante descripcion del tipo de comprobante
     * @param codigoTransaccion tipo de transaccion del catalogo (1 compras, 2 ventas)
     */
    public FilaTalonResumenComprasVentas(String codigoTipoComprobante, String descripcionComprobante, String codigoTransaccion) {
        // codigoTransaccion is accepted but not stored, so the row itself does not record whether
        // it belongs to purchases or sales.
        this.codigoTipoComprobante = codigoTipoComprobante;
        this.descripcionComprobante = descripcionComprobante;
    }

    /**
     * @return true si algun monto de la fila es distinto de cero
     */
    public boolean diferenteCero() {
        // signum is used because BigDecimal.equals also compares scale, so 0.00 would not equal
        // ZERO. For example, bases of 0.00 with an IVA of 1.20 give true. A row with records whose
        // amounts are all zero gives false.
        return baseImponibleNoGravada.signum() != 0 || baseImponibleTarifaCero.signum() != 0
                || baseImponibleGravada.signum() != 0 || valorIva.signum() != 0;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcionComprobante() {
        return descripcionComprobante;
    }

    public BigDecimal getBaseImponibleNoGravada() {
        return baseImponibleNoGravada;
    }

    /**
     * Do not pass null to these setters, because diferenteCero calls signum on every amount.
     */
    public void setBaseImponibleNoGravada(BigDecimal baseImponibleNoGravada) {
        this.baseImponibleNoGravada = baseImponibleNoGravada;
    }

    public BigDecimal getBaseImponibleTarifaCero() {
        return baseImponibleTarifaCero;
    }

    public void setBaseImponibleTarifaCero(BigDecimal baseImponibleTarifaCero) {
        this.baseImponibleTarifaCero = baseImponibleTarifaCero;
    }

    public BigDecimal getBaseImponibleGravada() {
        return baseImponibleGravada;
    }

    public void setBaseImponibleGravada(BigDecimal baseImponibleGravada) {
        this.baseImponibleGravada = baseImponibleGravada;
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
