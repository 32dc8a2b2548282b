/*
 * Immutable code-and-name pair, not a JPA entity: the constructor is the only way to set either
 * field, and both getters return exactly what was passed, nulls included.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Distrito aduanero de la vista CAE_VIW_DISTRITOS_ADUANEROS.
 */
public class DistritosAduaneros implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigoDistritoAduanero;
    private String nombreDistritoAduanero;

    public DistritosAduaneros(String codigoDistritoAduanero, String nombreDistritoAduanero) {
        this.codigoDistritoAduanero = codigoDistritoAduanero;
        this.nombreDistritoAduanero = nombreDistritoAduanero;
    }

    public String getCodigoDistritoAduanero() {
        return codigoDistritoAduanero;
    }

    public String getNombreDistritoAduanero() {
        return nombreDistritoAduanero;
    }
}
