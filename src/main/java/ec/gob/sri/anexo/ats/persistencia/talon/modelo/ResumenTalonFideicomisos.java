/*
 * Builds the trust-fund table of the summary slip from a map of rows. setMapaFilasTalon must come
 * first, then calcularTotales fills the footer totals, then crearCadenaTalonSeccion fills the
 * templates. The body lists only rows whose diferenteCero() is true, while the footer always
 * prints the totals accumulated over every row of the map.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import ec.gob.sri.anexo.ats.persistencia.talon.util.NumerosUtil;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Clase que almacena las sumatorias correspondientes para generar el t&aacute;lon de fideicomisos.
 */
public class ResumenTalonFideicomisos implements IResumenTalonSeccion {

    private Map<String, FilaTalonResumenFideicomiso> mapaFilasTalon;

    private BigDecimal totalBeneficioIndividual = BigDecimal.ZERO;

    private BigDecimal totalValorRetenido = BigDecimal.ZERO;

    private Long totalNumRegistros = 0L;

    /**
     * Placeholders of the row template; their order must match the replacement array built for
     * each row.
     */
    private static final String[] valoresComodinFila = new String[] {"#CODIGO#", "#TRANSACCION#", "#NUMERO_REGISTROS#",
        "#BENEFICIO_INDIVIDUAL#", "#VALOR_RETENIDO#"};

    private static final String[] valoresComodinPie = new String[] {"#TOTAL_NUM_REGISTROS#", "#TOTAL_BENEFICIO_INDIVIDUAL#",
        "#TOTAL_VALOR_RETENIDO#"};

    /**
     * Suma los montos y los registros de todas las filas.
     */
    public void calcularTotales() {
        // Adds each row onto the running totals, which start at zero.
        for (Map.Entry<String, FilaTalonResumenFideicomiso> item : mapaFilasTalon.entrySet()) {
            totalBeneficioIndividual = totalBeneficioIndividual.add(item.getValue().getTotalBeneficioIndividual());
            totalValorRetenido = totalValorRetenido.add(item.getValue().getValorRetenido());
            totalNumRegistros += item.getValue().getNumeroRegistros();
        }
    }

    @Override
    public String crearCadenaTalonSeccion(String cabeceraTabla, String pieTabla, String plantillaFila) {
        StringBuilder cadenaFinal = new StringBuilder(cabeceraTabla);

        for (Map.Entry<String, FilaTalonResumenFideicomiso> item : mapaFilasTalon.entrySet()) {
            FilaTalonResumenFideicomiso valorFila = item.getValue();
            if (valorFila.diferenteCero()) {
                // Amounts go out with two decimals rounded half up, e.g. 1234.565 prints as
                // 1234.57 and 10 as 10.00.
                final String[] listaReemplazo = new String[] {valorFila.getCodigo(), valorFila.getDescripcion(),
                    valorFila.getNumeroRegistros().toString(),
                    NumerosUtil.redondearADosDec(valorFila.getTotalBeneficioIndividual(), true).toString(),
                    NumerosUtil.redondearADosDec(valorFila.getValorRetenido(), true).toString()};
                // replaceEach swaps every placeholder in a single pass; a placeholder missing from
                // the template is simply not filled.
                cadenaFinal.append(StringUtils.replaceEach(plantillaFila, valoresComodinFila, listaReemplazo));
            }
        }

        // Footer values come from the fields, so without a prior calcularTotales call they print
        // as 0, 0.00 and 0.00.
        final String[] valoresReemplazoPie = new String[] {totalNumRegistros.toString(),
            NumerosUtil.redondearADosDec(totalBeneficioIndividual, true).toString(),
            NumerosUtil.redondearADosDec(totalValorRetenido, true).toString()};
        cadenaFinal.append(StringUtils.replaceEach(pieTabla, valoresComodinPie, valoresReemplazoPie));
        return cadenaFinal.toString();
    }

    public void setMapaFilasTalon(Map<String, FilaTalonResumenFideicomiso> mapaFilasTalon) {
        this.mapaFilasTalon = mapaFilasTalon;
    }
}
