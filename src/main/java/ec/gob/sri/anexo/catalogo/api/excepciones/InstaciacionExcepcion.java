/*
 * Unchecked exception with no message of its own, so callers need not declare it.
 */
package ec.gob.sri.anexo.catalogo.api.excepciones;

/**
 * Error al obtener la instancia de un administrador de catalogos.
 */
public class InstaciacionExcepcion extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
