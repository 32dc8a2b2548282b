/*
 * Holds the shared scale factors and, per summary-receipt section, the two-digit voucher type
 * codes that change how totals are built. Codes in a "restar" list subtract their value from the
 * section total, and codes in an "omitir" list add nothing and are shown apart. Dividing by CIEN
 * and multiplying by CENTESIMA give the same fraction; for example, a rate of 12 becomes 0.12
 * either way. Sales use codigosOmitirVentas or codigosOmitirVentasDesdeMarzo2015 depending on the
 * period, and the earlier list is empty, so nothing is omitted there.
 */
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

    /*
     * Codigos de tipo de comprobante del talon resumen, con el formato del catalogo de comprobantes
     * por transaccion (dos digitos, p.ej. "04"). Los comprobantes de un codigo "restar" restan su
     * valor del total de la seccion (notas de credito); los de un codigo "omitir" no suman y se
     * muestran aparte.
     */

    /** Comprobantes de compras que restan del total: nota de credito. */
    public static final String[] codigosRestarCompras = {"04"};

    /** Comprobantes de ventas que restan del total: nota de credito. */
    public static final String[] codigosRestarVentas = {"04"};

    /** Comprobantes de ventas que no suman al total, antes de marzo de 2015: ninguno. */
    public static final String[] codigosOmitirVentas = {};

    /**
     * Comprobantes de ventas que no suman al total desde marzo de 2015: comprobante de venta
     * emitido por reembolso.
     */
    public static final String[] codigosOmitirVentasDesdeMarzo2015 = {"41"};

    /** Comprobantes de exportaciones que restan del total: nota de credito. */
    public static final String[] codigosRestarExportaciones = {"04"};

    /** Comprobantes de recap que restan del total: nota de credito. */
    public static final String[] codigosRestarRecaps = {"04"};

    /**
     * The empty private constructor stops instantiation, because every member is a static
     * constant.
     */
    private Constantes() {
    }
}
