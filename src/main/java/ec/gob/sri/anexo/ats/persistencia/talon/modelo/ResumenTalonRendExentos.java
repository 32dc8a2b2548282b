/*
 * Holds four amounts, the deposit totals and generated yields for two kinds of exempt transaction,
 * which are supplied through setters. It renders them as a fixed two-row table whose footer adds
 * the two deposit totals and the two yields. Nothing is calculated until crearCadenaTalonSeccion
 * runs.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import ec.gob.sri.anexo.ats.persistencia.talon.util.NumerosUtil;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Clase que almacena las sumatorias correspondientes para rendimientos exentos.
 *
 */
public class ResumenTalonRendExentos implements IResumenTalonSeccion {

    /**
     * All four amounts start at zero, so an unset amount renders as 0 rather than failing.
     */
    private BigDecimal ahorroPNtotalDep = BigDecimal.ZERO;
    
    private BigDecimal ahorroPNrendGen = BigDecimal.ZERO;
    
    private BigDecimal ctaExentaTotalDep = BigDecimal.ZERO;
    
    private BigDecimal ctaExentaRendGen = BigDecimal.ZERO;
    
    private static final String[] valoresComodinFila = new String[]{"#TRANSACCION_EXENTA#", 
        "#TOTAL_TR_EXENTA#", "#REND_TR_EXENTA#"};

    /**
     * The first placeholder receives the sum of deposit totals, not a withheld amount. The second
     * receives the sum of yields.
     */
    private static final String[] valoresComodinPie = new String[]{"#TOTAL_VALOR_RETENIDO#", "#TOTAL_VALOR_RENDIMIENTO#"};
    
    private static final String AHORROS_PERSONALES = "Ahorros Personas Naturales";
    
    private static final String CUENTAS_EXENTAS = "Cuentas Exentas";

    /*
     * GETTERS & SETTERS
     */
    public BigDecimal getAhorroPNtotalDep() {
        return ahorroPNtotalDep;
    }

    public void setAhorroPNtotalDep(BigDecimal ahorroPNtotalDep) {
        this.ahorroPNtotalDep = ahorroPNtotalDep;
    }

    public BigDecimal getAhorroPNrendGen() {
        return ahorroPNrendGen;
    }

    public void setAhorroPNrendGen(BigDecimal ahorroPNrendGen) {
        this.ahorroPNrendGen = ahorroPNrendGen;
    }

    public BigDecimal getCtaExentaTotalDep() {
        return ctaExentaTotalDep;
    }

    public void setCtaExentaTotalDep(BigDecimal ctaExentaTotalDep) {
        this.ctaExentaTotalDep = ctaExentaTotalDep;
    }

    public BigDecimal getCtaExentaRendGen() {
        return ctaExentaRendGen;
    }

    public void setCtaExentaRendGen(BigDecimal ctaExentaRendGen) {
        this.ctaExentaRendGen = ctaExentaRendGen;
    }

    @Override
    public String crearCadenaTalonSeccion(String cabeceraTabla, String pieTabla, String plantillaFila) {
        StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);
        
        // Both rows are always emitted, even when their amounts are zero. Row amounts use plain
        // BigDecimal.toString, so they keep the scale they were set with, while the footer goes
        // through NumerosUtil.redondearADosDec.
        final String[] listaAhorros = new String[]{AHORROS_PERSONALES, ahorroPNtotalDep.toString(), ahorroPNrendGen.toString()};
        String filaTabla = StringUtils.replaceEach(plantillaFila, valoresComodinFila, listaAhorros);
        cadenaFinal.append(filaTabla);
        
        final String[] listaCtasExentas = new String[]{CUENTAS_EXENTAS, ctaExentaTotalDep.toString(), ctaExentaRendGen.toString()};
        String filaCtasExentas = StringUtils.replaceEach(plantillaFila, valoresComodinFila, listaCtasExentas);
        cadenaFinal.append(filaCtasExentas);
        
        // Computed fresh on every call, so repeated calls give the same footer. For example,
        // deposits of 1000 and 500 give 1500 in the first footer placeholder.
        final BigDecimal total = ahorroPNtotalDep.add(ctaExentaTotalDep);
        final BigDecimal totalRend = ahorroPNrendGen.add(ctaExentaRendGen);
        final String[] valoresReemplazoPie = new String[] {NumerosUtil.redondearADosDec(total, true).toString(), 
                NumerosUtil.redondearADosDec(totalRend, true).toString()};
        pieTabla = StringUtils.replaceEach(pieTabla, valoresComodinPie, valoresReemplazoPie);
        
        cadenaFinal.append(pieTabla);
        return cadenaFinal.toString();
    }
}
