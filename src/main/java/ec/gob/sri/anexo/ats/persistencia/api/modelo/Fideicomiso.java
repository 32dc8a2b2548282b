/*
 * JPA entity for one trust detail row of the IVA_FIDEICOMISOS table, keyed by its own hash string
 * rather than by a generated number. Rows are found through the named query by header code, detail
 * hash and load state together, and a caller then updates a loaded row through its setters.
 * Several columns, such as the beneficiary and the business name, have only getters. Because the
 * mapping annotations sit on fields, JPA fills those columns on load without setters.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Detalle de fideicomisos (modulo FI) del anexo ATS.
 */
@Entity
@Table(name = "IVA_FIDEICOMISOS")
@NamedQueries({
	// All three parameters must be bound. A row matches only when its header code, detail hash and
	// load state all equal the given values, so the same hash under another header or load state
	// is not returned.
	@NamedQuery(name = "Fideicomiso.ObtenerPorHashEstado",
			query = "select o from Fideicomiso o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class Fideicomiso implements Serializable {

	private static final long serialVersionUID = 1L;

	// The caller assigns the primary key, since no generator is declared. Persisting two rows with
	// the same hash collides on this key.
	@Id
	@Column(name = "HASH_FIDEICOMISO")
	private String hashFideicomiso;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "ID_BENEFICIARIO")
	private String idBeneficiario;

	@Column(name = "RUC_FIDEICOMISO")
	private String rucFideicomiso;

	@Column(name = "INFORMANTE")
	private String informante;

	@Column(name = "ANIO")
	private int anio;

	// This column is stored with TIMESTAMP precision, so the time of day is kept, unlike a DATE
	// column.
	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	// Kept as a plain int beside anio. A new instance holds 0 in both until they are set.
	@Column(name = "PERIODO")
	private int periodo;

	@Column(name = "ESTADO")
	private String estado;

	// Long value of the CODIGO_RIG_ATS_CABECERA column. It is compared with the codigoCabecera
	// parameter of the named query, so JPQL uses the property name, not the column name.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	@Column(name = "PARTE_RELACIONADA")
	private String parteRel;

	@Column(name = "TIPO_BENEFICIARIO")
	private String tipoBeneficiario;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	public String getHashFideicomiso() {
		return hashFideicomiso;
	}

	public void setHashFideicomiso(String hashFideicomiso) {
		this.hashFideicomiso = hashFideicomiso;
	}

	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public String getIdBeneficiario() {
		return idBeneficiario;
	}

	public String getRucFideicomiso() {
		return rucFideicomiso;
	}

	public String getInformante() {
		return informante;
	}

	public void setInformante(String informante) {
		this.informante = informante;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public Date getFechaCarga() {
		return fechaCarga;
	}

	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
	}

	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	public void setCodigoOperativo(String codigoOperativo) {
		this.codigoOperativo = codigoOperativo;
	}

	public String getSecuencial() {
		return secuencial;
	}

	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public long getCodigoCabecera() {
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera) {
		this.codigoCabecera = codigoCabecera;
	}

	public String getEstadoCarga() {
		return estadoCarga;
	}

	public void setEstadoCarga(String estadoCarga) {
		this.estadoCarga = estadoCarga;
	}

	public String getHashRegistroDetalle() {
		return hashRegistroDetalle;
	}

	public void setHashRegistroDetalle(String hashRegistroDetalle) {
		this.hashRegistroDetalle = hashRegistroDetalle;
	}

	public String getHistorialRegistroAnexo() {
		return historialRegistroAnexo;
	}

	public void setHistorialRegistroAnexo(String historialRegistroAnexo) {
		this.historialRegistroAnexo = historialRegistroAnexo;
	}

	public String getParteRel() {
		return parteRel;
	}

	public String getTipoBeneficiario() {
		return tipoBeneficiario;
	}

	public String getRazonSocial() {
		return razonSocial;
	}
}
