/*
 * Immutable tax haven record: a country code and the date range over which the country counts as a
 * tax haven, open-ended when the end date is null.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Pais considerado paraiso fiscal durante su vigencia (IVA_PARAISOS_FISCALES).
 */
public class ParaisoFiscal {

    /**
     * A boxed Long, so unlike the primitive fields elsewhere the code itself may be null.
     */
    private final Long codigoPais;
    private final Date fechaDesde;
    private final Date fechaHasta;

    /**
     * @param fechaHasta null si no termina
     */
    public ParaisoFiscal(Long codigoPais, Date fechaDesde, Date fechaHasta) {
        this.codigoPais = codigoPais;
        this.fechaDesde = fechaDesde;
        this.fechaHasta = fechaHasta;
    }

    public Long getCodigoPais() {
        return codigoPais;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }
}
