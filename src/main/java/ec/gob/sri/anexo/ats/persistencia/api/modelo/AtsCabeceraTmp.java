/*
 * Plain holder carrying the same header values as AtsCabecera except fechaPresentacion; it has no
 * persistence annotations, so the persistence unit does not manage it.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;

/**
 * Copia en memoria de la fila de cabecera de un anexo ya registrado, leida por JDBC antes de armar la
 * {@link AtsCabecera}.
 */
public class AtsCabeceraTmp {

	/**
	 * Primitive long, unlike the Long key in AtsCabecera: it cannot hold null and reads 0 when
	 * never set.
	 */
	private long codigoCabecera;
	/**
	 * Also primitive, so a missing value shows as 0.
	 */
	private long codigoRigRegistroAnexo;
	private String idInformante;
	/**
	 * anio and mes also read 0 when never set.
	 */
	private int anio;
	private int mes;
	/**
	 * From here on, wrapper types keep null apart from zero, as the Integer and BigDecimal fields
	 * of AtsCabecera do.
	 */
	private Integer numEstablecimientosRuc;
	private BigDecimal totalVentasEstablec;
	/**
	 * Text copied as it is; nothing here checks its format.
	 */
	private String registrosPorModulo;
	private String registrosPersistidos;
	private String microEmpresa;

	public long getCodigoCabecera() {
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera) {
		this.codigoCabecera = codigoCabecera;
	}

	public long getCodigoRigRegistroAnexo() {
		return codigoRigRegistroAnexo;
	}

	public void setCodigoRigRegistroAnexo(long codigoRigRegistroAnexo) {
		this.codigoRigRegistroAnexo = codigoRigRegistroAnexo;
	}

	public String getIdInformante() {
		return idInformante;
	}

	public void setIdInformante(String idInformante) {
		this.idInformante = idInformante;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public Integer getNumEstablecimientosRuc() {
		return numEstablecimientosRuc;
	}

	public void setNumEstablecimientosRuc(Integer numEstablecimientosRuc) {
		this.numEstablecimientosRuc = numEstablecimientosRuc;
	}

	public BigDecimal getTotalVentasEstablec() {
		return totalVentasEstablec;
	}

	public void setTotalVentasEstablec(BigDecimal totalVentasEstablec) {
		this.totalVentasEstablec = totalVentasEstablec;
	}

	public String getRegistrosPorModulo() {
		return registrosPorModulo;
	}

	public void setRegistrosPorModulo(String registrosPorModulo) {
		this.registrosPorModulo = registrosPorModulo;
	}

	public String getRegistrosPersistidos() {
		return registrosPersistidos;
	}

	public void setRegistrosPersistidos(String registrosPersistidos) {
		this.registrosPersistidos = registrosPersistidos;
	}

	public String getMicroEmpresa() {
		return microEmpresa;
	}

	public void setMicroEmpresa(String microEmpresa) {
		this.microEmpresa = microEmpresa;
	}
}
