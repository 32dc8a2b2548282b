/*
 * Holds a declared year and month and compares it with the month from which a NormativaPeriodos
 * rule applies.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

/**
 * Periodo (anio y mes) declarado en un anexo.
 */
public class FechaAnexo {

    private final int anio;

    private final int mes;

    /**
     * @param anio anio del periodo
     * @param mes mes del periodo (1 a 12)
     */
    public FechaAnexo(int anio, int mes) {
        this.anio = anio;
        this.mes = mes;
    }

    /**
     * Indica si el periodo del anexo cae bajo la normativa, es decir si es igual o posterior al
     * periodo desde el que rige.
     *
     * @param normativa normativa a verificar
     * @return true si el periodo es igual o posterior al inicio de la normativa
     */
    public boolean perteneceAlPeriodo(NormativaPeriodos normativa) {
        // Both sides become month counts (year times 12 plus month), so March 2015 gives 24183;
        // February 2015 (24182) is then false and January 2016 (24193) is true.
        return anio * 12 + mes >= normativa.getAnioInicio() * 12 + normativa.getMesInicio();
    }
}
