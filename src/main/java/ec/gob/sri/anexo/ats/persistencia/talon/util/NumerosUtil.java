/*
 * Formats slip amounts to two decimal places.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Utilitario para dar formato a los montos del talon.
 */
public final class NumerosUtil {

    private NumerosUtil() {
    }

    /**
     * Deja el valor con dos decimales, p.ej. 15.5 da 15.50.
     *
     * @param valor monto a redondear
     * @param redondear true redondea la tercera cifra decimal hacia arriba desde 5 (HALF_UP),
     *            false la trunca
     * @return el valor con escala 2
     */
    public static BigDecimal redondearADosDec(BigDecimal valor, boolean redondear) {
        // Throws on a null value; HALF_UP moves away from zero, so 2.345 gives 2.35 and -2.345
        // gives -2.35, while DOWN gives 2.34.
        return valor.setScale(2, redondear ? RoundingMode.HALF_UP : RoundingMode.DOWN);
    }
}
