/*
 * Unchecked exception with a message and a cause; the rollback attribute makes the container mark
 * the current transaction for rollback when a bean throws it, and it is not wrapped on the way to
 * the client.
 */
package ec.gob.sri.anexo.persistencia.excepcion;

import javax.ejb.ApplicationException;

/**
 * Error no verificado de la persistencia de un anexo. Llega tal cual al cliente del bean que lo
 * lanza, y la transaccion se revierte.
 */
@ApplicationException(rollback = true)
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
