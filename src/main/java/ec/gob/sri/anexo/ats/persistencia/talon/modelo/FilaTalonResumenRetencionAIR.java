/*
 * One row of the income withholding table, also used for financial returns, keyed by withholding
 * code. It holds the summed base, the withheld value and the record count, all starting at zero.
 * Unlike the other row classes, it has no diferenteCero check, so every row keeps whatever amounts
 * it has.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de retenciones en la fuente de renta (o de rendimientos): sumas de un concepto de
 * retencion.
 */
public class FilaTalonResumenRetencionAIR {

    private final String codigo;
    private final String descripcionConceptoRetencion;

    private BigDecimal baseImponible = BigDecimal.ZERO;
    private BigDecimal valorRetenido = BigDecimal.ZERO;
    /**
     * The count starts at 0 and is changed only through setNumeroRegistros.
     */
    private Long numeroRegistros = 0L;

    /**
     * @param codigo codigo de retencion (codRetAir)
     * @param descripcionConceptoRetencion nombre del concepto de retencion
     */
    public FilaTalonResumenRetencionAIR(String codigo, String descripcionConceptoRetencion) {
        this.codigo = codigo;
        this.descripcionConceptoRetencion = descripcionConceptoRetencion;
    }

    /**
     * @param codigo codigo de retencion (codRetAir)
     * @param descripcionConceptoRetencion nombre del concepto de retencion
     * @param codigoTipoComprobante tipo de comprobante del detalle donde aparecio el codigo
     */
    public FilaTalonResumenRetencionAIR(String codigo, String descripcionConceptoRetencion, String codigoTipoComprobante) {
        // The voucher type argument is dropped, so a row built by this constructor is identical to
        // one built by the two-argument form.
        this(codigo, descripcionConceptoRetencion);
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcionConceptoRetencion() {
        return descripcionConceptoRetencion;
    }

    public BigDecimal getBaseImponible() {
        return baseImponible;
    }

    public void setBaseImponible(BigDecimal baseImponible) {
        this.baseImponible = baseImponible;
    }

    public BigDecimal getValorRetenido() {
        return valorRetenido;
    }

    public void setValorRetenido(BigDecimal valorRetenido) {
        this.valorRetenido = valorRetenido;
    }

    public Long getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(Long numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }
}
