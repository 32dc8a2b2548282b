/*
 * One row of the trusts summary for a single trust type, holding the summed individual benefit,
 * the withheld value and the record count. The amounts start at zero, and diferenteCero reports
 * whether either one is non-zero.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de fideicomisos: sumas de un tipo de fideicomiso.
 */
public class FilaTalonResumenFideicomiso {

    /**
     * The code is the value from the trust type catalog, not a voucher type, unlike the other row
     * classes.
     */
    private final String codigo;
    private final String descripcion;

    private BigDecimal totalBeneficioIndividual = BigDecimal.ZERO;
    private BigDecimal valorRetenido = BigDecimal.ZERO;
    private Long numeroRegistros = 0L;

    /**
     * @param codigo valor del catalogo de tipos de fideicomiso
     * @param descripcion nombre del tipo de fideicomiso
     */
    public FilaTalonResumenFideicomiso(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    /**
     * @return true si el beneficio o el valor retenido es distinto de cero
     */
    public boolean diferenteCero() {
        // The row is non-zero if either amount is, for example a benefit of 0.00 with 5.00
        // withheld. The count is ignored, and null amounts would throw here.
        return totalBeneficioIndividual.signum() != 0 || valorRetenido.signum() != 0;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public BigDecimal getTotalBeneficioIndividual() {
        return totalBeneficioIndividual;
    }

    public void setTotalBeneficioIndividual(BigDecimal totalBeneficioIndividual) {
        this.totalBeneficioIndividual = totalBeneficioIndividual;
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
