/*
 * Mutable holder of two counts for each of eight record modules: purchases, sales, sales by
 * establishment, exports, recaps, trusts, cancelled vouchers and financial returns. The contador
 * fields and the total…Persistidos fields are independent longs, each starting at zero. Nothing
 * links a counter to its persisted total. There is no synchronization and no increment method, so
 * callers update a count by reading it and setting the new value. toString renders all sixteen
 * values for logging.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

public class RegistrosPorModulo {
	
	/**
	 * First family: the contador fields, one per module. Each is changed only through its setter.
	 */
	private long contadorCompras = 0;
	
	private long contadorVentas = 0;
	
	private long contadorVentasEstablecimieto = 0;
	
	private long contadorExportaciones = 0;
	
	private long contadorRecaps = 0;
	
	private long contadorFideicomisos = 0;
	
	private long contadorAnulados = 0;	
	
	private long contadorRendimientos = 0;
	
	
	/**
	 * Second family: the persisted totals, one per module, kept apart from the counters above.
	 */
	private long totalComprasPersistidas = 0;
	
	private long totalVentasPersistidas = 0;
	
	private long totalVentasEstablecimietoPersistidas = 0;
	
	private long totalExportacionesPersistidas = 0;
	
	private long totalRecapsPersistidos = 0;
	
	private long totalFideicomisosPersistidos = 0;
	
	private long totalAnuladosPersistidos = 0;
	
	private long totalRendimientosPersistidos = 0;
	
	
	

	public long getContadorCompras() {
		return contadorCompras;
	}

	/**
	 * Accepts any long, including negatives or a value lower than the current one; no check is
	 * made.
	 */
	public void setContadorCompras(long contadorCompras) {
		this.contadorCompras = contadorCompras;
	}

	public long getContadorVentas() {
		return contadorVentas;
	}

	public void setContadorVentas(long contadorVentas) {
		this.contadorVentas = contadorVentas;
	}

	public long getContadorVentasEstablecimieto() {
		return contadorVentasEstablecimieto;
	}

	/**
	 * Field and accessor names keep the spelling "Establecimieto" consistently; code using
	 * reflection or bean property names must use that exact spelling.
	 */
	public void setContadorVentasEstablecimieto(long contadorVentasEstablecimieto) {
		this.contadorVentasEstablecimieto = contadorVentasEstablecimieto;
	}

	public long getContadorExportaciones() {
		return contadorExportaciones;
	}

	public void setContadorExportaciones(long contadorExportaciones) {
		this.contadorExportaciones = contadorExportaciones;
	}

	public long getContadorRecaps() {
		return contadorRecaps;
	}

	public void setContadorRecaps(long contadorRecaps) {
		this.contadorRecaps = contadorRecaps;
	}

	public long getContadorFideicomisos() {
		return contadorFideicomisos;
	}

	public void setContadorFideicomisos(long contadorFideicomisos) {
		this.contadorFideicomisos = contadorFideicomisos;
	}

	public long getContadorAnulados() {
		return contadorAnulados;
	}

	public void setContadorAnulados(long contadorAnulados) {
		this.contadorAnulados = contadorAnulados;
	}

	public long getContadorRendimientos() {
		return contadorRendimientos;
	}

	public void setContadorRendimientos(long contadorRendimientos) {
		this.contadorRendimientos = contadorRendimientos;
	}

	


	/**
	 * The persisted-total accessors follow the same plain get/set pattern. A value higher than the
	 * matching counter is not rejected.
	 */
	public long getTotalComprasPersistidas() {
		return totalComprasPersistidas;
	}

	public void setTotalComprasPersistidas(long totalComprasPersistidas) {
		this.totalComprasPersistidas = totalComprasPersistidas;
	}

	public long getTotalVentasPersistidas() {
		return totalVentasPersistidas;
	}

	public void setTotalVentasPersistidas(long totalVentasPersistidas) {
		this.totalVentasPersistidas = totalVentasPersistidas;
	}

	public long getTotalVentasEstablecimietoPersistidas() {
		return totalVentasEstablecimietoPersistidas;
	}

	public void setTotalVentasEstablecimietoPersistidas(long totalVentasEstablecimietoPersistidas) {
		this.totalVentasEstablecimietoPersistidas = totalVentasEstablecimietoPersistidas;
	}

	public long getTotalExportacionesPersistidas() {
		return totalExportacionesPersistidas;
	}

	public void setTotalExportacionesPersistidas(long totalExportacionesPersistidas) {
		this.totalExportacionesPersistidas = totalExportacionesPersistidas;
	}

	public long getTotalRecapsPersistidos() {
		return totalRecapsPersistidos;
	}

	/**
	 * The recap, trust, cancelled and returns totals use the masculine suffix "Persistidos",
	 * unlike the "Persistidas" suffix on purchases, sales and exports; property names must match
	 * exactly.
	 */
	public void setTotalRecapsPersistidos(long totalRecapsPersistidos) {
		this.totalRecapsPersistidos = totalRecapsPersistidos;
	}

	public long getTotalFideicomisosPersistidos() {
		return totalFideicomisosPersistidos;
	}

	public void setTotalFideicomisosPersistidos(long totalFideicomisosPersistidos) {
		this.totalFideicomisosPersistidos = totalFideicomisosPersistidos;
	}

	public long getTotalAnuladosPersistidos() {
		return totalAnuladosPersistidos;
	}

	public void setTotalAnuladosPersistidos(long totalAnuladosPersistidos) {
		this.totalAnuladosPersistidos = totalAnuladosPersistidos;
	}

	public long getTotalRendimientosPersistidos() {
		return totalRendimientosPersistidos;
	}

	public void setTotalRendimientosPersistidos(long totalRendimientosPersistidos) {
		this.totalRendimientosPersistidos = totalRendimientosPersistidos;
	}

	/**
	 * Lists every field in declaration order, counters first and then totals. A fresh instance
	 * prints "RegistrosPorModulo -->> [contadorCompras=0, contadorVentas=0, …,
	 * totalRendimientosPersistidos=0]".
	 */
	@Override
	public String toString() {
		return "RegistrosPorModulo -->> [contadorCompras=" + contadorCompras + ", contadorVentas=" + contadorVentas
				+ ", contadorVentasEstablecimieto=" + contadorVentasEstablecimieto + ", contadorExportaciones="
				+ contadorExportaciones + ", contadorRecaps=" + contadorRecaps + ", contadorFideicomisos="
				+ contadorFideicomisos + ", contadorAnulados=" + contadorAnulados + ", contadorRendimientos="
				+ contadorRendimientos +", totalComprasPersistidas=" + totalComprasPersistidas
				+ ", totalVentasPersistidas=" + totalVentasPersistidas + ", totalVentasEstablecimietoPersistidas="
				+ totalVentasEstablecimietoPersistidas + ", totalExportacionesPersistidas="
				+ totalExportacionesPersistidas + ", totalRecapsPersistidos=" + totalRecapsPersistidos
				+ ", totalFideicomisosPersistidos=" + totalFideicomisosPersistidos + ", totalAnuladosPersistidos="
				+ totalAnuladosPersistidos + ", totalRendimientosPersistidos=" + totalRendimientosPersistidos + "]";
	}

}
