/*
 * Maps rows of IVA_EXPORTACIONES, identified by hashExportaciones, each holding one export with
 * its customs reference parts, transport document, customer, related document and FOB values, plus
 * the header code and load-tracking fields. Rows are found with Exportacion.ObtenerPorHashEstado
 * by header, detail hash and load status. Because @Id sits on a field, the provider uses field
 * access, so the many getter-only fields are still loaded and stored. Code using this class can
 * change only the fields that have setters, such as estado, estadoCarga, the hashes, the history
 * and fechaCarga. FOB amounts use BigDecimal to hold exact decimal values.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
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
 * Detalle de exportaciones (modulo EX) del anexo ATS.
 */
@Entity
@Table(name = "IVA_EXPORTACIONES")
@NamedQueries({
	// Uses the same parameter names as the other load-status queries: codigoCabecera as a long,
	// hash for the detail hash, and estadoCarga as a string. One detail hash can match several
	// exports, because the identity is hashExportaciones.
	@NamedQuery(name = "Exportacion.ObtenerPorHashEstado",
			query = "select o from Exportacion o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class Exportacion implements Serializable {

	// Fixed serialization version for this Serializable entity.
	private static final long serialVersionUID = 1L;

	// The export hash is the entity identity and the key for find by id; it is distinct from
	// hashRegistroDetalle.
	@Id
	@Column(name = "HASH_EXPORTACIONES")
	private String hashExportaciones;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	// The field is spelled codigoSecuenTransa here, while DebitoCredito and CompraVista use
	// codigoSecuencTrans. JPQL against this entity must use this class's spelling.
	@Column(name = "CODIGO_SECUEN_TRANSA")
	private String codigoSecuenTransa;

	// fechaComprobante, fechaEmiComprobant and fechaRegistro are DATE-only; among the dates, only
	// fechaCarga keeps the time of day.
	@Column(name = "FECHA_COMPROBANTE")
	@Temporal(TemporalType.DATE)
	private Date fechaComprobante;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "NUMERO_COMPROBANTE")
	private String numeroComprobante;

	@Column(name = "NUMERO_REFRENDO_COMP")
	private String numeroRefrendoComp;

	@Column(name = "CONVENIO_INTERNACION")
	private String convenioInternacion;

	@Column(name = "TRANSAC_DEREC_DEVOLU")
	private String transacDerecDevolu;

	@Column(name = "FECHA_EMI_COMPROBANT")
	@Temporal(TemporalType.DATE)
	private Date fechaEmiComprobant;

	@Column(name = "CODIGO_TIPO_COMPRO2")
	private String codigoTipoCompro2;

	@Column(name = "NUMERO_SER_COMPROBAN")
	private String numeroSerComproban;

	@Column(name = "NUMERO_SEC_COMPROBAN")
	private String numeroSecComproban;

	@Column(name = "NUMERO_AUT_COMPROBAN")
	private String numeroAutComproban;

	// BigDecimal keeps the scale read from the column. Compare amounts with compareTo, because
	// equals treats 1.0 and 1.00 as different.
	@Column(name = "VALOR_FOB_DOLARES")
	private BigDecimal valorFobDolares;

	@Column(name = "ESTADO")
	private String estado;

	@Column(name = "MARCA_CGA")
	private String marcaCga;

	// Stored on its own, independent of valorFobDolares; nothing in this class derives one from
	// the other.
	@Column(name = "MONTO_TOTAL_FOB")
	private BigDecimal montoTotalFob;

	// exportacionDe and tipoSujeto are primitive ints that read 0 on a new instance and cannot
	// hold NULL.
	@Column(name = "EXPORTACION_DE")
	private int exportacionDe;

	@Column(name = "FECHA_REGISTRO")
	@Temporal(TemporalType.DATE)
	private Date fechaRegistro;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO_WB")
	private String estadoWb;

	// The REF_ columns hold the parts of the reference as separate strings, and this class does
	// not join them into one value.
	@Column(name = "REF_DIST_ADUANERO")
	private String refDistAduanero;

	@Column(name = "REF_ANIO")
	private String refAnio;

	@Column(name = "REF_REGIMEN")
	private String refRegimen;

	@Column(name = "REF_CORRELATIVO")
	private String refCorrelativo;

	@Column(name = "REF_VERIFICADOR")
	private String refVerificador;

	@Column(name = "DOC_TRANSPORTE")
	private String docTransporte;

	@Column(name = "ID_FISCAL_CLI")
	private String idFiscalCli;

	@Column(name = "RAZON_SOCIAL_CLI")
	private String razonSocialCli;

	@Column(name = "TIPO_SUJETO")
	private int tipoSujeto;

	// Maps CODIGO_RIG_ATS_CABECERA as a primitive long, so an unset header reads 0 and matches the
	// named query only when 0 is bound.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	@Column(name = "TIPO_EXPORTADOR")
	private String tipoExportador;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	// TIMESTAMP keeps both the date and the time of the load.
	@Column(name = "FECHA_CARGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaCarga;

	@Column(name = "PAIS_EFECTUA_EXPORTACION")
	private String paisEfectuaExportacion;

	public String getHashExportaciones() {
		return hashExportaciones;
	}

	public void setHashExportaciones(String hashExportaciones) {
		this.hashExportaciones = hashExportaciones;
	}

	public String getRucContribInforman() {
		return rucContribInforman;
	}

	public void setRucContribInforman(String rucContribInforman) {
		this.rucContribInforman = rucContribInforman;
	}

	public String getCodigoPeriodoInfor() {
		return codigoPeriodoInfor;
	}

	public void setCodigoPeriodoInfor(String codigoPeriodoInfor) {
		this.codigoPeriodoInfor = codigoPeriodoInfor;
	}

	public String getCodigoSecuenTransa() {
		return codigoSecuenTransa;
	}

	public Date getFechaComprobante() {
		return fechaComprobante;
	}

	public String getCodigoTipoComproba() {
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba) {
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getNumeroComprobante() {
		return numeroComprobante;
	}

	public String getNumeroRefrendoComp() {
		return numeroRefrendoComp;
	}

	public void setNumeroRefrendoComp(String numeroRefrendoComp) {
		this.numeroRefrendoComp = numeroRefrendoComp;
	}

	public String getConvenioInternacion() {
		return convenioInternacion;
	}

	public String getTransacDerecDevolu() {
		return transacDerecDevolu;
	}

	public Date getFechaEmiComprobant() {
		return fechaEmiComprobant;
	}

	public String getCodigoTipoCompro2() {
		return codigoTipoCompro2;
	}

	public String getNumeroSerComproban() {
		return numeroSerComproban;
	}

	public void setNumeroSerComproban(String numeroSerComproban) {
		this.numeroSerComproban = numeroSerComproban;
	}

	public String getNumeroSecComproban() {
		return numeroSecComproban;
	}

	public String getNumeroAutComproban() {
		return numeroAutComproban;
	}

	// Returns the stored BigDecimal, which may be null when the column is empty.
	public BigDecimal getValorFobDolares() {
		return valorFobDolares;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getMarcaCga() {
		return marcaCga;
	}

	public BigDecimal getMontoTotalFob() {
		return montoTotalFob;
	}

	public int getExportacionDe() {
		return exportacionDe;
	}

	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	public String getSecuencial() {
		return secuencial;
	}

	public String getEstadoWb() {
		return estadoWb;
	}

	public String getRefDistAduanero() {
		return refDistAduanero;
	}

	public String getRefAnio() {
		return refAnio;
	}

	public String getRefRegimen() {
		return refRegimen;
	}

	public String getRefCorrelativo() {
		return refCorrelativo;
	}

	public String getRefVerificador() {
		return refVerificador;
	}

	public String getDocTransporte() {
		return docTransporte;
	}

	public String getIdFiscalCli() {
		return idFiscalCli;
	}

	public String getRazonSocialCli() {
		return razonSocialCli;
	}

	public int getTipoSujeto() {
		return tipoSujeto;
	}

	public long getCodigoCabecera() {
		return codigoCabecera;
	}

	// Sets the header code with no check that such a header exists; the named query later selects
	// by this value.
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

	public String getTipoExportador() {
		return tipoExportador;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public Date getFechaCarga() {
		return fechaCarga;
	}

	// Stores the caller's Date object itself, not a copy, so later changes to that object change
	// this entity.
	public void setFechaCarga(Date fechaCarga) {
		this.fechaCarga = fechaCarga;
	}

	public String getPaisEfectuaExportacion() {
		return paisEfectuaExportacion;
	}
}
