/*
 * Summarizes the main yields table from a map of AIR rows. calcularTotales must run after
 * setMapaRendimientos and before crearCadenaTalonSeccion, because the footer prints the
 * accumulated count, taxable base and retained amount. No value is signed or filtered. The
 * exempt-yields summary hangs off this object and is created on demand by crearExcentos.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import ec.gob.sri.anexo.ats.persistencia.talon.util.NumerosUtil;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Clase que almacena las sumatorias correspondientes para generar el tálon correspondiente a la tabla
 * principal de rendimientos.
 * 
 */
public class ResumenTalonRendimientos implements IResumenTalonSeccion {

    /**
     * Must be set before calcularTotales or crearCadenaTalonSeccion, which iterate it without a
     * null check.
     */
    private Map<String, FilaTalonResumenRetencionAIR> mapaRendimientos;
    
    private Long totalNumeroRegistros = 0L;

    private BigDecimal totalBaseImponible = BigDecimal.ZERO;
    
    private BigDecimal totalValorRetenido = BigDecimal.ZERO;
    
    /**
     * Null until crearExcentos or the setter assigns it.
     */
    private ResumenTalonRendExentos redimientosExentos;
    
    private static final String[] valoresComodinFila = new String[]{"#CODIGO#", "#CONCEPTO_RENDIMIENTO#", 
        "#NUMERO_REGISTROS#", "#BASE_IMPONIBLE#", "#VALOR_RETENIDO#"};

    private static final String[] valoresComodinPie = new String[]{"#TOTAL_NUM_REGISTROS#", 
        "#TOTAL_BASE_IMPONIBLE#", "#TOTAL_VALOR_RETENIDO#"};
    
    /**
     * Plain sums with no subtraction codes. The fields are never reset, so a second call doubles
     * them. For example, rows with bases 200.00 and 300.00 and retentions 2.00 and 3.00 give
     * 500.00 and 5.00.
     */
    public void calcularTotales() {
        for(Map.Entry<String, FilaTalonResumenRetencionAIR> item : mapaRendimientos.entrySet()) {
            totalBaseImponible = totalBaseImponible.add(item.getValue().getBaseImponible());
            totalValorRetenido = totalValorRetenido.add(item.getValue().getValorRetenido());
            totalNumeroRegistros += item.getValue().getNumeroRegistros();
        }
    }

    @Override
    public String crearCadenaTalonSeccion(String cabeceraTabla, String pieTabla, String plantillaFila) {
        StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
        
        // Every row is emitted, including all-zero ones, because this table has no diferenteCero
        // filter.
        for(Map.Entry<String, FilaTalonResumenRetencionAIR> item : mapaRendimientos.entrySet()) {
            FilaTalonResumenRetencionAIR valorFila = item.getValue();

            final String baseImponibleRetencionRenta = NumerosUtil.redondearADosDec(valorFila.getBaseImponible(), true).toString();
            final String valorRetenidoRenta = NumerosUtil.redondearADosDec(valorFila.getValorRetenido(), true).toString();
            final String numeroRegistros = valorFila.getNumeroRegistros().toString();
            final String[] listaReemplazo = new String[] {valorFila.getCodigo(), valorFila.getDescripcionConceptoRetencion(), 
                    numeroRegistros, baseImponibleRetencionRenta, valorRetenidoRenta};
            String filaTabla = StringUtils.replaceEach(plantillaFila, valoresComodinFila, listaReemplazo);
            
            cadenaFinal.append(filaTabla);
        }
        
        // The order must match valoresComodinPie: record count unformatted, then base and retained
        // amount through NumerosUtil.redondearADosDec.
        final String[] valoresReemplazoPie = new String[] {totalNumeroRegistros.toString(), 
                NumerosUtil.redondearADosDec(totalBaseImponible, true).toString(), 
                        NumerosUtil.redondearADosDec(totalValorRetenido, true).toString()};
        pieTabla = StringUtils.replaceEach(pieTabla, valoresComodinPie, valoresReemplazoPie);
        
        cadenaFinal.append(pieTabla);
        return cadenaFinal.toString();
    }


    /*
     * GETTERS & SETTERS
     */
    public Map<String, FilaTalonResumenRetencionAIR> getMapaRendimientos() {
        return mapaRendimientos;
    }

    public void setMapaRendimientos(Map<String, FilaTalonResumenRetencionAIR> mapaRendimientos) {
        this.mapaRendimientos = mapaRendimientos;
    }

    public Long getTotalNumeroRegistros() {
        return totalNumeroRegistros;
    }

    public void setTotalNumeroRegistros(Long totalNumeroRegistros) {
        this.totalNumeroRegistros = totalNumeroRegistros;
    }

    public BigDecimal getTotalBaseImponible() {
        return totalBaseImponible;
    }

    public void setTotalBaseImponible(BigDecimal totalBaseImponible) {
        this.totalBaseImponible = totalBaseImponible;
    }

    public BigDecimal getTotalValorRetenido() {
        return totalValorRetenido;
    }

    public void setTotalValorRetenido(BigDecimal totalValorRetenido) {
        this.totalValorRetenido = totalValorRetenido;
    }
    
    public ResumenTalonRendExentos getRedimientosExentos() {
        return redimientosExentos;
    }

    public void setRedimientosExentos(ResumenTalonRendExentos redimientosExentos) {
        this.redimientosExentos = redimientosExentos;
    }
    
    /**
     * Creates the exempt summary only when it is absent, so amounts already set on an existing
     * instance are kept.
     */
    public void crearExcentos() {
        if(redimientosExentos == null) {
            redimientosExentos = new ResumenTalonRendExentos();
        }
    }
}
