/*
 * Immutable customs regime record holding the regime code, its SICE code and the ECUAPASS
 * numbering marker, all set in the constructor.
 */
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Regimen aduanero (CAE_VIW_REGIMENES).
 */
public class ItemRegimenAduaneroValidacion {

    private final String codigoRegimen;
    private final String codigoRegimenSice;
    /**
     * Holds the S or N marker described on the constructor rather than a regime code, so callers
     * compare it with "S" as a string.
     */
    private final String codigoRegimenEcuapass;

    /**
     * @param codigoRegimenEcuapass "S" si el regimen usa la numeracion ECUAPASS, "N" si la del SICE
     */
    public ItemRegimenAduaneroValidacion(String codigoRegimen, String codigoRegimenSice, String codigoRegimenEcuapass) {
        this.codigoRegimen = codigoRegimen;
        this.codigoRegimenSice = codigoRegimenSice;
        this.codigoRegimenEcuapass = codigoRegimenEcuapass;
    }

    public String getCodigoRegimen() {
        return codigoRegimen;
    }

    public String getCodigoRegimenSice() {
        return codigoRegimenSice;
    }

    /** Marca "S"/"N" de numeracion ECUAPASS. */
    public String getCodigoRegimenEcuapass() {
        return codigoRegimenEcuapass;
    }
}
