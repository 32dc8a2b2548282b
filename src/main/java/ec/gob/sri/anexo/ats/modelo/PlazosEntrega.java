/*
 * Immutable pair of ints set only through the constructor. Being primitives, neither can be null,
 * so a missing value must be turned into a number before construction.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Dia de pago del anexo para los RUC desde el digito dado (VFL_CALENDARIOS).
 */
public class PlazosEntrega implements Serializable {

    private static final long serialVersionUID = 1L;

    private int digitoRucDesde;
    private int diaPago;

    public PlazosEntrega(int digitoRucDesde, int diaPago) {
        this.digitoRucDesde = digitoRucDesde;
        this.diaPago = diaPago;
    }

    public int getDigitoRucDesde() {
        return digitoRucDesde;
    }

    public int getDiaPago() {
        return diaPago;
    }
}
