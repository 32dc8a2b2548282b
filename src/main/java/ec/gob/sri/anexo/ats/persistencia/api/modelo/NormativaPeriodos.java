/*
 * Lists rules by the year and month they start from; FechaAnexo.perteneceAlPeriodo turns that
 * start into a month count for comparison.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

/**
 * Normativas del anexo que rigen desde un periodo (anio y mes) en adelante.
 */
public enum NormativaPeriodos {

    /** Normativa vigente desde marzo de 2015. */
    MARZO_2015(2015, 3);

    private final int anioInicio;

    private final int mesInicio;

    /**
     * The month is read on the same 1 to 12 scale as in FechaAnexo, because both sides are
     * compared as year times 12 plus month.
     */
    private NormativaPeriodos(int anioInicio, int mesInicio) {
        this.anioInicio = anioInicio;
        this.mesInicio = mesInicio;
    }

    /**
     * @return anio desde el que rige la normativa
     */
    public int getAnioInicio() {
        return anioInicio;
    }

    /**
     * @return mes desde el que rige la normativa
     */
    public int getMesInicio() {
        return mesInicio;
    }
}
