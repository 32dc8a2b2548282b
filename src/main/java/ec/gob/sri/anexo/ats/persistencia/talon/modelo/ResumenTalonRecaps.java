/*
 * Gathers the totals for the main recaps summary and for its separate withholding section.
 * calcularTotales must run after the row map and the withholding map are set. It fills signed
 * consumption and IVA sums, a record count, the retained IVA total, and the retained income total
 * from the optional AIR map. crearCadenaTalonSeccion renders the main table.
 * crearCadenaTalonRetencionSeccion renders the withholding table from the retained totals.
 * existenRetenciones lets callers decide whether that second table has any content.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import ec.gob.sri.anexo.ats.persistencia.talon.util.NumerosUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Clase que almacena las sumatorias correspondientes para generar el tálon principal y la sección especial
 * de "Resumen de retenciones" de la tabla principal de recaps.
 *
 */
public class ResumenTalonRecaps implements IResumenTalonSeccion, IResumenTalonRetencion {
    /**
     * Each entry's valorRetenido is added to totalIvaRetenido. This map is iterated without a null
     * check, so it must be set before calcularTotales runs.
     */
    private Map<String, ResumenRetencion> mapaRetenciones;
    
    private Map<String, FilaTalonResumenRecaps> mapaFilasTalon;
    
    /**
     * Optional. When it is null or empty, the retained income total and its record count stay at
     * zero.
     */
    private Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR;
    
    private BigDecimal sumatoriaTotalConsumo = BigDecimal.ZERO;
    private BigDecimal sumatoriaValorIva = BigDecimal.ZERO;
    private Long totalNumRegistros = 0L;
    /**
     * Record count taken from the AIR map. It is filled by calcularTotales and used nowhere else
     * in this class.
     */
    private Long totalNumRegistrosRetAir = 0L;
    
    private BigDecimal totalIvaRetenido = BigDecimal.ZERO;
    private BigDecimal totalRentaRetenida = BigDecimal.ZERO;

    /**
     * Type codes whose consumption and IVA amounts are subtracted from the sums.
     */
    private final List<String> codigosRestar;
    
    /**
     * The order must match listaReemplazo in crearCadenaTalonSeccion: code, description, count,
     * consumption, IVA.
     */
    private static final String[] valoresComodinFila = new String [] {"#CODIGO#", "#TRANSACCION#", "#NUMERO_REGISTROS#", "#TOTAL_CONSUMO#", "#VALOR_IVA#"};
    private static final String[] valoresComodinPie = new String[] {"#SUMA_TOTAL_CONSUMO#", "#SUMA_VALOR_IVA#"};

    private static final String[] valoresComodinFilaRetencion = new String[] {"#OPERACION#", "#TIPO_RETENCION#", "#VALOR_RETENIDO#"};
    private static final String valorComodinPieRetencion = "#TOTAL_VALOR_RETENIDO#";
    
    public ResumenTalonRecaps(List<String> codigosRestar) {
        this.codigosRestar = codigosRestar;
    }
    
    /**
     * Makes three passes: signed row sums, retained IVA, then retained income. The accumulators
     * are never reset, so calling this twice doubles every total.
     */
    public void calcularTotales() {
        for(Map.Entry<String, FilaTalonResumenRecaps> item : mapaFilasTalon.entrySet()) {
            BigDecimal factor;
            
            /* Los comprobantes cuyo código está en codigosRestar le restan valor al total.
             */
            if(codigosRestar.contains(item.getValue().getCodigoTipoComprobante()))
                factor = new BigDecimal("-1");
            else
                factor = BigDecimal.ONE;
            
            // Both money values take the factor. A row with consumption 50.00 and IVA 6.00 whose
            // code is in codigosRestar lowers the sums by 50.00 and 6.00, while its record count
            // is still added.
            sumatoriaTotalConsumo = sumatoriaTotalConsumo.add(item.getValue().getTotalConsumo().multiply(factor));
            sumatoriaValorIva = sumatoriaValorIva.add(item.getValue().getValorIva().multiply(factor));
            
            totalNumRegistros += item.getValue().getNumeroRegistros();
        }
        
        for(Map.Entry<String, ResumenRetencion> itemRetencion : mapaRetenciones.entrySet()) {
            totalIvaRetenido = totalIvaRetenido.add(itemRetencion.getValue().getValorRetenido());
        }
        
        if(mapaRetencionesAIR != null && !mapaRetencionesAIR.isEmpty()) {
            for(Map.Entry<String, FilaTalonResumenRetencionAIR> itemRetencionAir : mapaRetencionesAIR.entrySet()) {
                totalRentaRetenida = totalRentaRetenida.add(itemRetencionAir.getValue().getValorRetenido());
                totalNumRegistrosRetAir += itemRetencionAir.getValue().getNumeroRegistros();
            }
        }
    }

    @Override
    public String crearCadenaTalonSeccion(String cabeceraTabla, String pieTabla, String plantillaFila) {
        StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
        
        for(Map.Entry<String, FilaTalonResumenRecaps> item : mapaFilasTalon.entrySet()) {
            FilaTalonResumenRecaps valorFila = item.getValue();
            
            // Rows that fail diferenteCero are omitted from the text but remain in the sums
            // computed earlier.
            if(valorFila.diferenteCero()) {
                final String numeroRegistros  = valorFila.getNumeroRegistros().toString();
                final String totalConsumo = NumerosUtil.redondearADosDec(valorFila.getTotalConsumo(), true).toString();
                final String valorIva = NumerosUtil.redondearADosDec(valorFila.getValorIva(), true).toString();
                final String[] listaReemplazo = new String[]{valorFila.getCodigoTipoComprobante(), 
                        valorFila.getDescripcionComprobante(), numeroRegistros, totalConsumo, valorIva};
                String filaTabla = StringUtils.replaceEach(plantillaFila, valoresComodinFila, listaReemplazo);
                
                cadenaFinal.append(filaTabla);
            }
            
        }
        
        // The footer values follow the order of valoresComodinPie: consumption sum first, then IVA
        // sum.
        final String[] valoresReemplazoPie = new String[] {NumerosUtil.redondearADosDec(sumatoriaTotalConsumo, true).toString(), 
                NumerosUtil.redondearADosDec(sumatoriaValorIva, true).toString()};
        pieTabla = StringUtils.replaceEach(pieTabla, valoresComodinPie, valoresReemplazoPie);
        
        cadenaFinal.append(pieTabla);
        return cadenaFinal.toString();
    }
    
    @Override
    public String crearCadenaTalonRetencionSeccion(String cabeceraTabla, String pieTabla, String plantillaFila) {
        StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
        
        // compareTo ignores scale, so a total of 0.00 also counts as zero and produces no row.
        // BigDecimal.equals would treat 0.00 and 0 as different.
        if(totalIvaRetenido.compareTo(BigDecimal.ZERO) != 0) {
            // Both withholding rows put the literal "TC" into #OPERACION#. Only the description
            // and the amount differ between them.
            final String[] listaReemplazo = new String[]{"TC", "Valor de IVA que retuvo", NumerosUtil.redondearADosDec(totalIvaRetenido, true).toString()};
            String filaIva = StringUtils.replaceEach(plantillaFila, valoresComodinFilaRetencion, listaReemplazo);
            
            cadenaFinal.append(filaIva);
        }
        
        if(totalRentaRetenida.compareTo(BigDecimal.ZERO) != 0) {
            final String[] listaReemplazo = new String[]{"TC", "Valor de Renta que retuvo", 
                    NumerosUtil.redondearADosDec(totalRentaRetenida, true).toString()};
            String filaRenta = StringUtils.replaceEach(plantillaFila, valoresComodinFilaRetencion, listaReemplazo);
            
            cadenaFinal.append(filaRenta);
        }
        
        // The footer is always written, even with no rows. With 12.00 IVA and 3.50 income
        // retained, it shows 15.50.
        pieTabla = StringUtils.replace(pieTabla, valorComodinPieRetencion, 
                NumerosUtil.redondearADosDec(totalRentaRetenida.add(totalIvaRetenido), true).toString());
        
        cadenaFinal.append(pieTabla);
        return cadenaFinal.toString();
    }
    
    /**
     * Uses the same non-zero tests as crearCadenaTalonRetencionSeccion. It returns true exactly
     * when that method would emit at least one row, and it is only meaningful after
     * calcularTotales.
     */
    public boolean existenRetenciones() {
        return totalIvaRetenido.compareTo(BigDecimal.ZERO) != 0 || totalRentaRetenida.compareTo(BigDecimal.ZERO) != 0;
    }

    /*
     * GETTERS & SETTERS
     */
    public Map<String, ResumenRetencion> getMapaRetenciones() {
        return mapaRetenciones;
    }

    public void setMapaRetenciones(Map<String, ResumenRetencion> mapaRetenciones) {
        this.mapaRetenciones = mapaRetenciones;
    }

    public Map<String, FilaTalonResumenRecaps> getMapaFilasTalon() {
        return mapaFilasTalon;
    }

    public void setMapaFilasTalon(Map<String, FilaTalonResumenRecaps> mapaFilasTalon) {
        this.mapaFilasTalon = mapaFilasTalon;
    }

    public Map<String, FilaTalonResumenRetencionAIR> getMapaRetencionesAIR() {
        return mapaRetencionesAIR;
    }

    public void setMapaRetencionesAIR(Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR) {
        this.mapaRetencionesAIR = mapaRetencionesAIR;
    }

    public BigDecimal getSumatoriaTotalConsumo() {
        return sumatoriaTotalConsumo;
    }

    public void setSumatoriaTotalConsumo(BigDecimal sumatoriaTotalConsumo) {
        this.sumatoriaTotalConsumo = sumatoriaTotalConsumo;
    }

    public BigDecimal getSumatoriaValorIva() {
        return sumatoriaValorIva;
    }

    public void setSumatoriaValorIva(BigDecimal sumatoriaValorIva) {
        this.sumatoriaValorIva = sumatoriaValorIva;
    }

    public Long getTotalNumRegistros() {
        return totalNumRegistros;
    }

    public void setTotalNumRegistros(Long totalNumRegistros) {
        this.totalNumRegistros = totalNumRegistros;
    }
}
