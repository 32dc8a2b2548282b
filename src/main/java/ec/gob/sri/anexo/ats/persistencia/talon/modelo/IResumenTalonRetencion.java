package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

/**
 * Seccion del talon resumen que tiene ademas una tabla de retenciones.
 */
public interface IResumenTalonRetencion {

    /**
     * Arma la tabla de retenciones de la seccion.
     *
     * @param cabeceraTabla plantilla de la cabecera
     * @param pieTabla plantilla del pie
     * @param plantillaFila plantilla de cada fila
     * @return el texto de la tabla
     */
    String crearCadenaTalonRetencionSeccion(String cabeceraTabla, String pieTabla, String plantillaFila);
}
