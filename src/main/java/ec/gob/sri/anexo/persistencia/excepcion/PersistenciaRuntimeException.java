package ec.gob.sri.anexo.persistencia.excepcion;

/**
 * Error no verificado de la persistencia de un anexo.
 */
public class PersistenciaRuntimeException extends RuntimeException {

    /** Constante serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     * @param causa error original
     */
    public PersistenciaRuntimeException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
