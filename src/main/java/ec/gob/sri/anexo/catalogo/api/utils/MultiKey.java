/*
 * Composite map key built from strings, compared element by element.
 */
package ec.gob.sri.anexo.catalogo.api.utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Clave compuesta de un mapa de catalogo: dos claves son iguales si tienen los mismos valores en el
 * mismo orden. Los valores pueden ser null y se comparan tal cual ("01" no es "1").
 */
public final class MultiKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String[] claves;

    /**
     * @param claves valores de la clave, en orden
     */
    public MultiKey(String... claves) {
        // Copying the varargs array means later changes to the caller's array cannot alter the
        // hash of a key already stored in a map.
        this.claves = claves.clone();
    }

    @Override
    public boolean equals(Object otro) {
        // Length counts too: a key of one value and a key of that value plus a null are different.
        return otro instanceof MultiKey && Arrays.equals(claves, ((MultiKey) otro).claves);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(claves);
    }
}
