/*
 * Builds the export section of the summary: FOB value and record totals, plus a text table
 * produced by filling placeholder templates. The caller sets mapaFilasTalon, then calls
 * calcularTotales, then crearCadenaTalonSeccion. The footer reads the total that calcularTotales
 * leaves in totalValoresFOBComprobante, so rendering first prints a zero total. Rows whose type
 * code is in codigosRestar lower the FOB total instead of raising it.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import ec.gob.sri.anexo.ats.persistencia.talon.util.NumerosUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Clase que almacena las sumatorias correspondientes para generar el resumen del t&aacute;lon para las exportaciones.
 *
 */
public class ResumenTalonExportaciones implements IResumenTalonSeccion {
    /**
     * Both calcularTotales and crearCadenaTalonSeccion iterate this map without a null check, so
     * it must be set before either is called. Rows come out in the map's iteration order.
     */
    private Map<String, FilaTalonResumenExportaciones> mapaFilasTalon;
    
    private BigDecimal totalValoresFOBComprobante = BigDecimal.ZERO;
    
    private Long totalNumRegistros = 0L;
    
    /**
     * Type codes whose FOB value is subtracted from the total. Membership is tested with
     * List.contains.
     */
    private final List<String> codigosRestar;
    
    /**
     * The order must match listaReemplazo in crearCadenaTalonSeccion, because
     * StringUtils.replaceEach pairs placeholders with values by position.
     */
    private static final String[] valoresComodinFila = new String[] 
        {"#CODIGO#", "#TRANSACCION#", "#NUMERO_REGISTROS#", "#VALOR_FOB#"};

    private static final String valorComodinPie = "#TOTAL_VALOR_FOB#";
    
    public ResumenTalonExportaciones(List<String> codigosRestar) {
        this.codigosRestar = codigosRestar;
    }
    
    /**
     * Adds to fields that start at zero and are never reset, so a second call counts every row
     * again. For example, FOB 100.00 on one row and 30.00 on a row whose code is in codigosRestar
     * give a total of 70.00.
     */
    public void calcularTotales() {
        for(Map.Entry<String, FilaTalonResumenExportaciones> item : mapaFilasTalon.entrySet()) {
            BigDecimal factor;
            
            /* Los comprobantes cuyo código está en codigosRestar le restan valor al total.
             */
            if(codigosRestar.contains(item.getValue().getCodigoTipoComprobante()))
                factor = new BigDecimal("-1");
            else
                factor = BigDecimal.ONE;
            
            totalValoresFOBComprobante = totalValoresFOBComprobante.add(item.getValue().getValorFOBComprobante().multiply(factor));
            // The record count is always added and never takes the factor's sign.
            totalNumRegistros += item.getValue().getNumeroRegistros();
        }
    }

    @Override
    public String crearCadenaTalonSeccion(String cabeceraTabla, String pieTabla, String plantillaFila) {
        StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
        
        for(Map.Entry<String, FilaTalonResumenExportaciones> item : mapaFilasTalon.entrySet()) {
            FilaTalonResumenExportaciones valorFila = item.getValue();
            
            // Rows that fail diferenteCero are left out of the table but were still counted by
            // calcularTotales.
            if(valorFila.diferenteCero()) {
                final String numeroRegistros  = valorFila.getNumeroRegistros().toString();
                // The row shows its stored FOB value without the subtraction sign. Only the footer
                // total reflects codigosRestar.
                final String valorFOB = NumerosUtil.redondearADosDec(valorFila.getValorFOBComprobante(), true).toString();
                final String[] listaReemplazo = new String[] {valorFila.getCodigoTipoComprobante(), 
                        valorFila.getDescripcionComprobante(), numeroRegistros, valorFOB};
                String filaTabla = StringUtils.replaceEach(plantillaFila, valoresComodinFila, listaReemplazo);
                
                cadenaFinal.append(filaTabla);
            }
            
        }
        
        pieTabla = StringUtils.replace(pieTabla, valorComodinPie, 
                NumerosUtil.redondearADosDec(totalValoresFOBComprobante, true).toString());
        
        cadenaFinal.append(pieTabla);
        return cadenaFinal.toString();
    }

    /*
     * GETTERS & SETTERS
     */
    public Map<String, FilaTalonResumenExportaciones> getMapaFilasTalon() {
        return mapaFilasTalon;
    }

    public void setMapaFilasTalon(Map<String, FilaTalonResumenExportaciones> mapaFilasTalon) {
        this.mapaFilasTalon = mapaFilasTalon;
    }

    public BigDecimal getTotalValoresFOBComprobante() {
        return totalValoresFOBComprobante;
    }

    public void setTotalValoresFOBComprobante(BigDecimal totalValoresFOBComprobante) {
        this.totalValoresFOBComprobante = totalValoresFOBComprobante;
    }

    public Long getTotalNumRegistros() {
        return totalNumRegistros;
    }

    public void setTotalNumRegistros(Long totalNumRegistros) {
        this.totalNumRegistros = totalNumRegistros;
    }
}
