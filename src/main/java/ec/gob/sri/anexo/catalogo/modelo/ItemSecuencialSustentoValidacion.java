/*
 * Immutable validity range of one support code entry; the key it belongs to lives only in the
 * AdministradorCargaSustentoComprobantesImpl map, which passes both dates to
 * AdministradorCargaCatalogosImpl.vigente when it picks a range.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Sustento tributario permitido para un tipo de comprobante y secuencial de transaccion, con su
 * vigencia (IVA_SECUENCIALES_COMPROBANTES).
 */
public class ItemSecuencialSustentoValidacion {

    private final Date fechaDesde;
    private final Date fechaHasta;

    /**
     * @param fechaHasta null si no termina
     */
    public ItemSecuencialSustentoValidacion(Date fechaDesde, Date fechaHasta) {
        this.fechaDesde = fechaDesde;
        this.fechaHasta = fechaHasta;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }
}
