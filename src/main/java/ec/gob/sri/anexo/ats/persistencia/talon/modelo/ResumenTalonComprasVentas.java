/*
 * Builds the purchases-and-sales summary of a receipt. Callers fill three maps through setters:
 * rows keyed by Integer, IVA retentions, and income-tax retention rows. They then call
 * calcularTotales once and render text with the crearCadena methods, which fill #...# placeholders
 * in caller-supplied templates. calcularTotales sums rows into the footer totals: rows whose code
 * is in codigosRestar are subtracted, rows whose code is in codigosOmitir are ignored, and the
 * credit-note IVA retention is netted against the others. The render methods print those totals,
 * so rendering before calcularTotales prints zero footers. Totals are added onto their current
 * values, so a second call to calcularTotales counts every row again.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import ec.gob.sri.anexo.ats.persistencia.talon.util.NumerosUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;

/**
 * <strong>ResumenTalonComprasVentas.java</strong>. Esta clase permite modelar el resumen del ats compras ventas.
 *
 */
public class ResumenTalonComprasVentas implements IResumenTalonSeccion, IResumenTalonRetencion {

    /**
     * Key in mapaResumenRetenciones whose value is subtracted from totalRetenciones instead of
     * added; its presence also sets existeRetencionNegativa.
     */
    private static final String TAG_RETENCION_NC = "valorRetencionNc";
    
    /**
     * Must be set before calcularTotales or crearCadenaTalonRetencionSeccion, because both iterate
     * it without a null check.
     */
    private Map<String, ResumenRetencion> mapaResumenRetenciones;
    /**
     * Rows appear in this map's own iteration order. It must be set before calcularTotales or
     * crearCadenaTalonSeccion.
     */
    private Map<Integer, FilaTalonResumenComprasVentas> mapaFilasTalon;
    
    //Pie de la seccion
    private BigDecimal totalBaseImponibleTarifaCero   = BigDecimal.ZERO;
    private BigDecimal totalBaseImponibleGravada      = BigDecimal.ZERO;
    private BigDecimal totalBaseImponibleNoGravada    = BigDecimal.ZERO;
    private BigDecimal totalValorIva                  = BigDecimal.ZERO;
    /**
     * Net IVA retained: the sum of all retention values minus the one stored under
     * TAG_RETENCION_NC, so it can end below zero.
     */
    private BigDecimal totalRetenciones               = BigDecimal.ZERO;
    /**
     * Set only when a credit-note retention was subtracted, so that existenRetenciones reports
     * retentions even when the net total is zero or negative.
     */
    private boolean existeRetencionNegativa;
    
    /**
     * Sums each row's count without the restar/omitir factor, so subtracted and omitted rows still
     * add to it.
     */
    private Long totalNumRegistros  = 0l;    
    
    private Long totalNumRegistrosRetAir  = 0l;
    /**
     * Optional. When it is null or empty, calcularTotales skips income-tax retentions, but
     * crearCadenaTalonRetencionRentaCompras still iterates it.
     */
    private Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR;
    private BigDecimal totalRentaRetenida             = BigDecimal.ZERO;
    private BigDecimal totalBaseImpRentaRetenida      = BigDecimal.ZERO;   
    // lista de los codigos de los comprobantes que se "resta" al total
    private final List<String> codigosRestar;
    /**
     * Rows with these codes weigh zero in the totals and are rendered into the footer's #OMITIDOS#
     * slot instead of the body; this takes precedence over codigosRestar.
     */
    private final List<String> codigosOmitir;    
    
    /**
     * Matched by position with the replacement array built in crearCadenaTalonSeccion.
     * StringUtils.replaceEach throws IllegalArgumentException when the two arrays differ in
     * length, so change both together.
     */
    private static final String[] valoresComodinFila = new String[]{"#CODIGO#", "#TRANSACCION#",
    	"#NUMERO_REGISTROS#", "#BASE_IMPONIBLE_TARIFA_CERO#", "#BASE_IMPONIBLE_GRAVADA#",
    	"#BASE_IMPONIBLE_NO_GRAVADA#", "#VALOR_IVA#"};
    
    /**
     * Filled in this order with the four totals computed by calcularTotales.
     */
    private static final String[] valoresComodinPie = new String[]{"#TOTAL_BASE_IMPONIBLE_TARIFA_CERO#", 
    	"#TOTAL_BASE_IMPONIBLE_GRAVADA#", "#TOTAL_BASE_IMPONIBLE_NO_GRAVADA#", "#TOTAL_VALOR_IVA#"};  

    /**
     * Filled with a retention's tipoTransaccion, its description and its rounded retained value,
     * in that order.
     */
    private static final String[] valoresComodinFilaRetencionIva = new String[]{"#OPERACION#", "#CONCEPTO_RETENCION#",
    	"#VALOR_IVA_RETENIDO#"};  
    
    private static final String valorComodinPieRetencionIva = "#TOTAL_IVA_RETENIDO#";
    
    /**
     * Filled with code, concept description, count, base and retained value; the replacement array
     * in crearCadenaTalonRetencionRentaCompras must keep this order.
     */
    private static final String[] valoresComodinFilaRetencionRenta = new String[]{"#CODIGO#", "#CONCEPTO_RETENCION#",
    	"#NUMERO_REGISTROS#", "#BASE_IMPONIBLE_RETENCION_RENTA#", "#VALOR_RETENCION_RENTA#"};  
    
    private static final String[] valoresComodinPieRetencionRenta = new String[]{"#TOTAL_BASE_IMPONIBLE_RETENCION_RENTA#", "#TOTAL_VALOR_RETENCION_RENTA#"};
        
    /**
     * Constructor de la clase
     * 
     * @param codigosRestar
     * @param codigosOmitir
     */
    public ResumenTalonComprasVentas(List<String> codigosRestar, List<String> codigosOmitir) {
    	// Both lists are stored as given and queried with contains for every row, so neither may
    	// be null.
    	this.codigosRestar = codigosRestar;
    	this.codigosOmitir = codigosOmitir;
    }
    
    /**
     * Constructor de la clase
     * 
     * @param codigosRestar
     */
    public ResumenTalonComprasVentas(List<String> codigosRestar) {
    	this.codigosRestar = codigosRestar;
    	// Only an empty omit list is created here, so each row counts with factor 1 or -1 and
    	// nothing goes to #OMITIDOS#.
    	this.codigosOmitir = new ArrayList<>();
    }
    
    /**
     * Metodo que permite calcular los valores del pie de la seccion
     */
    public void calcularTotales() {
    	Iterator<Entry<Integer, FilaTalonResumenComprasVentas>> iterador = this.mapaFilasTalon.entrySet().iterator();
    	while(iterador.hasNext()) {
    		Entry<Integer, FilaTalonResumenComprasVentas> item = iterador.next();
    		BigDecimal factor;
	    	// Example: a row whose code is in codigosRestar, with a tarifa-cero base of 100.00,
	    	// lowers totalBaseImponibleTarifaCero by 100.00. If the same code is also in
	    	// codigosOmitir, the factor ends as 0 and the total is unchanged, because the omit
	    	// check runs second.
	    	if(codigosRestar.contains(item.getValue().getCodigoTipoComprobante())){
	    		factor = new BigDecimal("-1"); 
	    	}else{
	    		factor = BigDecimal.ONE;
	    	}
	    	if(codigosOmitir.contains(item.getValue().getCodigoTipoComprobante())){
	    		factor = BigDecimal.ZERO;
	    	}
	    	totalBaseImponibleTarifaCero = totalBaseImponibleTarifaCero.
    						            add(item.getValue().getBaseImponibleTarifaCero().
    						            		multiply(factor));
	    	totalBaseImponibleGravada = totalBaseImponibleGravada.
    						            add(item.getValue().getBaseImponibleGravada().
    						            		multiply(factor));
	    	totalBaseImponibleNoGravada = totalBaseImponibleNoGravada.
    						            add(item.getValue().getBaseImponibleNoGravada().
    						            		multiply(factor));
	    	totalValorIva = totalValorIva.
    						add(item.getValue().getValorIva().
    								multiply(factor));
	    	totalNumRegistros = totalNumRegistros + item.getValue().getNumeroRegistros(); 
    	}
    	
    	// proceso retenciones iva
    	Iterator<Entry<String, ResumenRetencion>> iteradorRetenciones = this.mapaResumenRetenciones.entrySet().iterator();
    	while(iteradorRetenciones.hasNext()) {
    		Entry<String, ResumenRetencion> item = iteradorRetenciones.next();
    		// Example: entries of 50.00 and 20.00, the latter under TAG_RETENCION_NC, give 30.00
    		// with the flag set; the result does not depend on iteration order.
    		if (TAG_RETENCION_NC.equals(item.getKey())) {
    			totalRetenciones = totalRetenciones.
			            subtract(item.getValue().getValorRetenido());
    			existeRetencionNegativa = true;
    		} else{
    			totalRetenciones = totalRetenciones.
		            add(item.getValue().getValorRetenido());	
    		}    		
    	}
    	
    	// proceso retenciones renta
    	if(this.mapaRetencionesAIR != null && !this.mapaRetencionesAIR.isEmpty()) {
    		Iterator<Entry<String, FilaTalonResumenRetencionAIR>> iteradorRetAir = this.mapaRetencionesAIR.entrySet().iterator(); 
    		while(iteradorRetAir.hasNext()) {
    			Entry<String, FilaTalonResumenRetencionAIR> itemRetencionAir = iteradorRetAir.next();
    			totalRentaRetenida = totalRentaRetenida.add(itemRetencionAir.getValue().getValorRetenido());
    			totalBaseImpRentaRetenida = totalBaseImpRentaRetenida.add(itemRetencionAir.getValue().getBaseImponible());
    			totalNumRegistrosRetAir += itemRetencionAir.getValue().getNumeroRegistros();
    		}
    	}
    }
    
    /**
     * Metodo que indica si existen retenciones
     * 
     * @return
     */
    public boolean existenRetenciones(){
    	// Example: a single credit-note retention of 20 nets to -20 and still returns true through
    	// the flag. Retentions summing to zero without a credit note, or a call made before
    	// calcularTotales, return false.
    	boolean respuesta = false;    	
    	
    	if (existeRetencionNegativa) {
    		respuesta = true;
    	}    	
    	
    	if (totalRetenciones.compareTo(BigDecimal.ZERO)>0) {
    		respuesta = true;
    	}
    	
    	return respuesta;
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public String crearCadenaTalonSeccion(String cabeceraTabla, String pieTabla, String plantillaFila) {
		// The output is the header, then body rows, then the footer with the omitted rows embedded
		// in it.
		StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
		StringBuilder cadenaOmitidos = new StringBuilder();
		Iterator<Entry<Integer, FilaTalonResumenComprasVentas>> iterador = this.mapaFilasTalon.entrySet().iterator();
    	while(iterador.hasNext()) {
    		FilaTalonResumenComprasVentas valorFila = iterador.next().getValue();
    		// Rows for which diferenteCero() is false are left out of the text, yet
    		// calcularTotales still summed them.
    		if (valorFila.diferenteCero()) {
    			String numeroRegistros = valorFila.getNumeroRegistros().toString();
    			String baseImponibleTarifaCero = NumerosUtil.redondearADosDec(valorFila.getBaseImponibleTarifaCero(), true).toString();
    			String baseImponibleGravada = NumerosUtil.redondearADosDec(valorFila.getBaseImponibleGravada(), true).toString();
    			String baseImponibleNoGravada = NumerosUtil.redondearADosDec(valorFila.getBaseImponibleNoGravada(), true).toString();
    			String valorIva = NumerosUtil.redondearADosDec(valorFila.getValorIva(), true).toString();
    			String[] listaReemplazo = new String[]{valorFila.getCodigoTipoComprobante(), valorFila.getDescripcionComprobante(),
    					numeroRegistros, baseImponibleTarifaCero, baseImponibleGravada, baseImponibleNoGravada, valorIva};
    			String filaTabla = StringUtils.replaceEach(plantillaFila, valoresComodinFila, listaReemplazo);
    			// Omitted rows are built like any other row but collected apart for the footer.
    			if ( codigosOmitir.contains(valorFila.getCodigoTipoComprobante()) ){
    				cadenaOmitidos.append(filaTabla);
    			} else {
    				cadenaFinal.append(filaTabla);
    			}
    		}    		
    	}
    	String[] valoresReemplazoPie = new String[]{
    			NumerosUtil.redondearADosDec(totalBaseImponibleTarifaCero, true).toString(),
    			NumerosUtil.redondearADosDec(totalBaseImponibleGravada, true).toString(),
    			NumerosUtil.redondearADosDec(totalBaseImponibleNoGravada, true).toString(),
    			NumerosUtil.redondearADosDec(totalValorIva, true).toString()};
    	pieTabla = StringUtils.replaceEach(pieTabla, valoresComodinPie, valoresReemplazoPie);
    	// String.replace swaps every #OMITIDOS# occurrence; a footer without that placeholder
    	// drops the omitted rows from the output.
    	pieTabla = pieTabla.replace("#OMITIDOS#", cadenaOmitidos);
    	cadenaFinal.append(pieTabla);		
		return cadenaFinal.toString();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String crearCadenaTalonRetencionSeccion(String cabeceraTabla,
			String pieTabla, String plantillaFila) {
		StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
		// Every entry, the credit-note one included, prints its stored value as is, while the
		// footer shows the netted total: rows 50.00 and 20.00 give a footer of 30.00.
		Iterator<Entry<String, ResumenRetencion>> iterador = this.mapaResumenRetenciones.entrySet().iterator();
    	while(iterador.hasNext()) {
    		ResumenRetencion valorFila = iterador.next().getValue();
			
			String valorIvaRetenido = NumerosUtil.redondearADosDec (valorFila.getValorRetenido(), true).toString();
			String[] listaReemplazo = new String[]{valorFila.getTipoTransaccion(), valorFila.getDescripcionRetencion(), valorIvaRetenido};
			String filaTabla = StringUtils.replaceEach(plantillaFila, valoresComodinFilaRetencionIva, listaReemplazo);
			cadenaFinal.append(filaTabla);
    	}

    	// StringUtils.replace fills every occurrence of the placeholder in the footer.
    	pieTabla = StringUtils.replace(pieTabla, valorComodinPieRetencionIva, NumerosUtil.redondearADosDec(totalRetenciones, true).toString());
		cadenaFinal.append(pieTabla);
		return cadenaFinal.toString();
	}
	
	/**
	 * Construye la seccion de retenciones en la fuente de renta de compras.
	 */
	public String crearCadenaTalonRetencionRentaCompras(String cabeceraTabla,
			String pieTabla, String plantillaFila) {
		StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
		// mapaRetencionesAIR must be set before this call, since it is iterated here without the
		// null check calcularTotales makes.
		Iterator<Entry<String, FilaTalonResumenRetencionAIR>> iterador = this.mapaRetencionesAIR.entrySet().iterator();
    	while(iterador.hasNext()) {
    		FilaTalonResumenRetencionAIR valorFila = iterador.next().getValue();
    		String baseImponibleRetencionRenta = NumerosUtil.redondearADosDec(valorFila.getBaseImponible(), true).toString();
    		String valorRetenidoRenta = NumerosUtil.redondearADosDec(valorFila.getValorRetenido(), true).toString();
    		String numeroRegistros= valorFila.getNumeroRegistros().toString();
    		String[] listaReemplazo = new String[]{valorFila.getCodigo(), valorFila.getDescripcionConceptoRetencion(),
				numeroRegistros, baseImponibleRetencionRenta, valorRetenidoRenta};
			String filaTabla = StringUtils.replaceEach(plantillaFila, valoresComodinFilaRetencionRenta, listaReemplazo);
			cadenaFinal.append(filaTabla);
    	}
    	// Base first and retained value second, matching valoresComodinPieRetencionRenta.
    	String[] valoresReemplazoPie = new String[]{
    			NumerosUtil.redondearADosDec(totalBaseImpRentaRetenida, true).toString(),
    			NumerosUtil.redondearADosDec(totalRentaRetenida, true).toString()};
    	pieTabla = StringUtils.replaceEach(pieTabla, valoresComodinPieRetencionRenta, valoresReemplazoPie);
		cadenaFinal.append(pieTabla);
		return cadenaFinal.toString();
	}

	public Map<String, ResumenRetencion> getMapaResumenRetenciones() {
		return mapaResumenRetenciones;
	}

	public void setMapaResumenRetenciones(
			Map<String, ResumenRetencion> mapaResumenRetenciones) {
		this.mapaResumenRetenciones = mapaResumenRetenciones;
	}

	public Map<String, FilaTalonResumenRetencionAIR> getMapaRetencionesAIR() {
		return mapaRetencionesAIR;
	}

	public void setMapaRetencionesAIR(
			Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR) {
		this.mapaRetencionesAIR = mapaRetencionesAIR;
	}

	public Map<Integer, FilaTalonResumenComprasVentas> getMapaFilasTalon() {
		// Returns the held map itself; rows edited after calcularTotales appear in the rendered
		// body but not in the totals already summed.
		return mapaFilasTalon;
	}

	public void setMapaFilasTalon(
			Map<Integer, FilaTalonResumenComprasVentas> mapaFilasTalon) {
		this.mapaFilasTalon = mapaFilasTalon;
	}

	public BigDecimal getTotalBaseImponibleTarifaCero() {
		return totalBaseImponibleTarifaCero;
	}

	/**
	 * A value set here is the starting point that calcularTotales adds onto, not one it replaces.
	 */
	public void setTotalBaseImponibleTarifaCero(BigDecimal totalBaseImponibleTarifaCero) {
		this.totalBaseImponibleTarifaCero = totalBaseImponibleTarifaCero;
	}

	public BigDecimal getTotalBaseImponibleGravada() {
		return totalBaseImponibleGravada;
	}

	public void setTotalBaseImponibleGravada(BigDecimal totalBaseImponibleGravada) {
		this.totalBaseImponibleGravada = totalBaseImponibleGravada;
	}

	public BigDecimal getTotalBaseImponibleNoGravada() {
		return totalBaseImponibleNoGravada;
	}

	public void setTotalBaseImponibleNoGravada(
			BigDecimal totalBaseImponibleNoGravada) {
		this.totalBaseImponibleNoGravada = totalBaseImponibleNoGravada;
	}

	public BigDecimal getTotalValorIva() {
		return totalValorIva;
	}

	public void setTotalValorIva(BigDecimal totalValorIva) {
		this.totalValorIva = totalValorIva;
	}

	public BigDecimal getTotalRetenciones() {
		return totalRetenciones;
	}

	/**
	 * A value set here is the starting point that calcularTotales adds onto, and it feeds the
	 * positive-total test in existenRetenciones.
	 */
	public void setTotalRetenciones(BigDecimal totalRetenciones) {
		this.totalRetenciones = totalRetenciones;
	}

	public Long getTotalNumRegistros() {
		return totalNumRegistros;
	}

	/**
	 * calcularTotales adds each row's count onto the value set here.
	 */
	public void setTotalNumRegistros(Long totalNumRegistros) {
		this.totalNumRegistros = totalNumRegistros;
	}
	
}
