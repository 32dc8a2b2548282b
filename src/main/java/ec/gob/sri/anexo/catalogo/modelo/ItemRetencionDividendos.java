/*
 * Immutable dividend withholding bracket: basic fraction and excess-up-to amounts as BigDecimal,
 * plus a validity range as Calendar values, built by AdministradorCargaRetencionDividendosImpl
 * from one row.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Tramo de retencion de dividendos (IVA_RETENCION_DIVIDENDOS).
 */
public class ItemRetencionDividendos {

    /**
     * The amounts stay as the BigDecimal values read, with the database scale; compare them with
     * compareTo, because equals also weighs the scale.
     */
    private final BigDecimal fraccionBasica;
    private final BigDecimal excesoHasta;
    private final Calendar fechaDesde;
    private final Calendar fechaHasta;

    /**
     * @param fechaHasta null si el tramo no termina
     */
    public ItemRetencionDividendos(BigDecimal fraccionBasica, BigDecimal excesoHasta, Calendar fechaDesde, Calendar fechaHasta) {
        this.fraccionBasica = fraccionBasica;
        this.excesoHasta = excesoHasta;
        this.fechaDesde = fechaDesde;
        this.fechaHasta = fechaHasta;
    }

    public BigDecimal getFraccionBasica() {
        return fraccionBasica;
    }

    public BigDecimal getExcesoHasta() {
        return excesoHasta;
    }

    public Calendar getFechaDesde() {
        return fechaDesde;
    }

    public Calendar getFechaHasta() {
        return fechaHasta;
    }
}
