/*
 * Maps each RIG_ATS_VENTAS_ESTABLECIMIENTO row onto a field-accessed JPA entity. Its numeric key
 * comes from a database sequence, unlike the hash-keyed entities beside it. The named query finds
 * rows by header code, detail hash and load state, which callers set through the setters. The
 * establishment code and the two amounts are read-only in Java.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Ventas por establecimiento (modulo VE) del anexo ATS.
 */
@Entity
@Table(name = "RIG_ATS_VENTAS_ESTABLECIMIENTO")
@NamedQueries({
	@NamedQuery(name = "VentaEstablecimiento.ObtenerPorHashEstado",
			query = "select o from VentaEstablecimiento o where o.codigoCabecera = :codigoCabecera and o.hashRegistroDetalle = :hash and o.estadoCarga = :estadoCarga") })
public class VentaEstablecimiento implements Serializable {

	private static final long serialVersionUID = 1L;

	// allocationSize = 1 makes the provider take each new id straight from
	// RIG_SEQ_ATS_VENTAS_ESTAB, one sequence value per inserted row, with no block of ids reserved
	// in memory. The key is assigned when the entity is persisted, and the class offers no getter
	// for it.
	@Id
	@SequenceGenerator(name = "SEQ_VENTA_ESTABLECIMIENTO", sequenceName = "RIG_SEQ_ATS_VENTAS_ESTAB", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_VENTA_ESTABLECIMIENTO")
	@Column(name = "CODIGO_VENTAS_ESTABLECIMIENTO")
	private long codigoVentasEstablecimiento;

	// Primitive long header link that the named query compares against; it stays 0 until
	// setCodigoCabecera is called.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "CODIGO_ESTABLECIMIENTO")
	private long codigoEstablecimiento;

	@Column(name = "TOTAL_VENTAS")
	private BigDecimal totalVentas;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	// The attribute name montoIvaCompensacion differs from its column MONTO_IVA_COMPENSADO, and
	// JPQL must use the attribute name.
	@Column(name = "MONTO_IVA_COMPENSADO")
	private BigDecimal montoIvaCompensacion;

	public void setCodigoVentasEstablecimiento(long codigoVentasEstablecimiento) {
		this.codigoVentasEstablecimiento = codigoVentasEstablecimiento;
	}

	public long getCodigoCabecera() {
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera) {
		this.codigoCabecera = codigoCabecera;
	}

	public long getCodigoEstablecimiento() {
		return codigoEstablecimiento;
	}

	public BigDecimal getTotalVentas() {
		return totalVentas;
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

	public BigDecimal getMontoIvaCompensacion() {
		return montoIvaCompensacion;
	}
}
