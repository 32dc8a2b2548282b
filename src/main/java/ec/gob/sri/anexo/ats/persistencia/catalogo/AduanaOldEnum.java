/*
 * Nineteen constants built the same way as AduanaEcuapassEnum, each name being its two-digit code
 * prefixed with C and returned through getCodigo.
 */
package ec.gob.sri.anexo.ats.persistencia.catalogo;

/**
 * Antiguos tipos de Códigos de Aduana
 * 
 *
 */
public enum AduanaOldEnum {
    /**
     * Lacks 72, 73, 83, 86, 87, 92, 96 and 97, which only AduanaEcuapassEnum lists.
     */
    C10("10"),
    C11("11"),
    C20("20"),
    C21("21"),
    C24("24"),
    C31("31"),
    C32("32"),
    C40("40"),
    C50("50"),
    C51("51"),
    C60("60"),
    C61("61"),
    C70("70"),
    C75("75"),
    C79("79"),
    C90("90"),
    C91("91"),
    C94("94"),
    C95("95");

	String codigo;
	
	AduanaOldEnum(String codigo){
		this.codigo=codigo;
	}
	
	public String getCodigo(){
		return this.codigo;
	}
	
}
