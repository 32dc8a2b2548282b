package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

/**
 * Seccion (tabla) del talon resumen que se arma a partir de sus plantillas.
 */
public interface IResumenTalonSeccion {

    /**
     * Arma la tabla de la seccion: cabecera, una fila por cada registro a mostrar y pie con los
     * totales.
     *
     * @param cabeceraTabla plantilla de la cabecera
     * @param pieTabla plantilla del pie
     * @param plantillaFila plantilla de cada fila
     * @return el texto de la tabla
     */
    String crearCadenaTalonSeccion(String cabeceraTabla, String pieTabla, String plantillaFila);
}
