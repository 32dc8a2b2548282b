/*
 * Unchecked exception for a failure while analysing one section's details; extending
 * RuntimeException lets it pass through methods without a throws clause.
 */
package ec.gob.sri.anexo.ats.persistencia.api.excepciones;

/**
 * Error al analizar los detalles de una seccion del anexo.
 */
public class AnalisisDetallesRuntimeException extends RuntimeException {

    /** Constante serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     */
    public AnalisisDetallesRuntimeException(String mensaje) {
        super(mensaje);
    }

    /**
     * @param mensaje descripcion del error
     * @param causa error original
     */
    public AnalisisDetallesRuntimeException(String mensaje, Throwable causa) {
        // Keeps causa available through getCause, so the lower-level stack trace survives the
        // wrapping.
        super(mensaje, causa);
    }
}
