/*
 * Maps each constant to a two-digit customs code string, read through getCodigo; every constant
 * name is its code prefixed with C, so C72 yields "72".
 */
package ec.gob.sri.anexo.ats.persistencia.catalogo;

/**
 * Nuevos tipos de Códigos de Aduana
 * 
 *
 */
public enum AduanaEcuapassEnum {
	
	/**
	 * Holds every code of AduanaOldEnum plus 72, 73, 83, 86, 87, 92, 96 and 97, in ascending
	 * order.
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
    C72("72"),
    C73("73"),
    C75("75"),
    C79("79"),
    C83("83"),
    C86("86"),
    C87("87"),
    C90("90"),
    C91("91"),
    C92("92"),
    C94("94"),
    C95("95"),
    C96("96"),
    C97("97");
	
	/**
	 * Stores the digits without the C prefix.
	 */
	String codigo;
	
	AduanaEcuapassEnum(String codigo){
		this.codigo=codigo;
	}
	
	public String getCodigo(){
		return this.codigo;
	}
		

}
