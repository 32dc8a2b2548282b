/*
 * Immutable general catalog entry: a detail name, a text value, an optional numeric value and a
 * validity range from fechaIncio to fechaFin, all fixed in the constructor.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Elemento de un catalogo general (RIG_DETALLE_CATALOGO) con su vigencia.
 */
public class RigDetalleCatalogo {

    private final String nombreDetalleCatalogo;
    private final String valorCatalogo;
    /**
     * Kept as BigDecimal so percentages and amounts keep their exact decimal value.
     */
    private final BigDecimal valorNumerico;
    private final Date fechaIncio;
    /**
     * Null means the entry never ends, so any code that tests validity must treat a null here as
     * open-ended.
     */
    private final Date fechaFin;

    /**
     * @param fechaFin ultimo dia de vigencia, null si no termina
     */
    public RigDetalleCatalogo(String nombreDetalleCatalogo, String valorCatalogo, BigDecimal valorNumerico, Date fechaIncio,
            Date fechaFin) {
        this.nombreDetalleCatalogo = nombreDetalleCatalogo;
        this.valorCatalogo = valorCatalogo;
        this.valorNumerico = valorNumerico;
        this.fechaIncio = fechaIncio;
        this.fechaFin = fechaFin;
    }

    public String getNombreDetalleCatalogo() {
        return nombreDetalleCatalogo;
    }

    public String getValorCatalogo() {
        return valorCatalogo;
    }

    /** Valor numerico del elemento, p. ej. el porcentaje 12 de un IVA del 12%. */
    public BigDecimal getValorNumerico() {
        return valorNumerico;
    }

    /** Primer dia de vigencia. */
    public Date getFechaIncio() {
        return fechaIncio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }
}
