/*
 * Unchecked exception for failures while building the summary receipt. Because it extends
 * RuntimeException, callers need not declare or catch it.
 */
package ec.gob.sri.anexo.ats.persistencia.excepciones;

/**
 * Error no verificado al generar el talon resumen del anexo ATS.
 */
public class GeneracionTalonATSRuntimeException extends RuntimeException {

    /** Constante serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     */
    public GeneracionTalonATSRuntimeException(String mensaje) {
        super(mensaje);
    }

    /**
     * @param mensaje descripcion del error
     * @param causa error original
     */
    public GeneracionTalonATSRuntimeException(String mensaje, Throwable causa) {
        // Keeps the cause, so the underlying stack trace is reported along with this message.
        super(mensaje, causa);
    }
}
