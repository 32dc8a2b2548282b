/*
 * Immutable code-and-name pair, not a JPA entity. The constructor is its only setter, and the
 * getters return exactly what it was given, nulls included.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Regimen aduanero de la vista CAE_VIW_REGIMENES.
 */
public class Regimenes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigoRegimen;
    private String nombreRegimen;

    public Regimenes(String codigoRegimen, String nombreRegimen) {
        this.codigoRegimen = codigoRegimen;
        this.nombreRegimen = nombreRegimen;
    }

    public String getCodigoRegimen() {
        return codigoRegimen;
    }

    public String getNombreRegimen() {
        return nombreRegimen;
    }
}
