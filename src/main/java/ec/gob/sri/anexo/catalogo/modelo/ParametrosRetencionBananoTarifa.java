/*
 * Immutable bracket linking a retention code to a range of banana box counts, all set in the
 * constructor.
 */
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Tramo de la tarifa del impuesto unico al banano por numero de cajas (IVA_PARAM_RET_BANANO_TARIFA).
 */
public class ParametrosRetencionBananoTarifa {

    private final String numeroCampo;
    /**
     * The box-count bounds are primitive longs, so every bracket always has both a lower and an
     * upper bound.
     */
    private final long cajasDesde;
    private final long cajasHasta;

    /**
     * @param numeroCampo codigo de retencion
     */
    public ParametrosRetencionBananoTarifa(String numeroCampo, long cajasDesde, long cajasHasta) {
        this.numeroCampo = numeroCampo;
        this.cajasDesde = cajasDesde;
        this.cajasHasta = cajasHasta;
    }

    public String getNumeroCampo() {
        return numeroCampo;
    }

    public long getCajasDesde() {
        return cajasDesde;
    }

    public long getCajasHasta() {
        return cajasHasta;
    }
}
