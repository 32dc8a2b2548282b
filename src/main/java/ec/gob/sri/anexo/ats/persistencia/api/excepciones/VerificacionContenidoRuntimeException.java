/*
 * Unchecked exception for a failure while checking which sections the annex contains; it passes
 * through methods without a throws clause.
 */
package ec.gob.sri.anexo.ats.persistencia.api.excepciones;

/**
 * Error al verificar las secciones que contiene el anexo.
 */
public class VerificacionContenidoRuntimeException extends RuntimeException {

    /** Constante serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     */
    public VerificacionContenidoRuntimeException(String mensaje) {
        super(mensaje);
    }

    /**
     * @param mensaje descripcion del error
     * @param causa error original
     */
    public VerificacionContenidoRuntimeException(String mensaje, Throwable causa) {
        // Keeps causa available through getCause, so the lower-level stack trace survives the
        // wrapping.
        super(mensaje, causa);
    }
}
