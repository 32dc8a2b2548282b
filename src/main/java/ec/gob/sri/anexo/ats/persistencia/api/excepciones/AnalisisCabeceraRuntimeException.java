/*
 * Unchecked exception for a failure while analysing the annex header; it extends RuntimeException,
 * so it passes through methods that declare no throws clause.
 */
package ec.gob.sri.anexo.ats.persistencia.api.excepciones;

/**
 * Error al analizar la cabecera del anexo.
 */
public class AnalisisCabeceraRuntimeException extends RuntimeException {

    /** Constante serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     */
    public AnalisisCabeceraRuntimeException(String mensaje) {
        super(mensaje);
    }

    /**
     * @param mensaje descripcion del error
     * @param causa error original
     */
    public AnalisisCabeceraRuntimeException(String mensaje, Throwable causa) {
        // Keeps causa available through getCause, so the lower-level stack trace survives the
        // wrapping.
        super(mensaje, causa);
    }
}
