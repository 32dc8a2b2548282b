package ec.gob.sri.anexo.ats.persistencia.api.util;

import java.math.BigDecimal;

/**
 * Constantes del anexo ATS.
 */
public final class Constantes {

    /** Cien, para pasar un porcentaje a fraccion. */
    public static final BigDecimal CIEN = new BigDecimal("100");

    /** Una centesima, para pasar un porcentaje a fraccion. */
    public static final BigDecimal CENTESIMA = new BigDecimal("0.01");

    private Constantes() {
    }
}
