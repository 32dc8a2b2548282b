/*
 * Checked exception that carries only a message, with no cause; FileUploadUtil throws it when the
 * annex zip has the wrong number of entries or cannot be read.
 */
package ec.gob.sri.anexo.exceptions;

/**
 * Error de validacion del archivo de un anexo, p.ej. un zip que no contiene un unico archivo.
 */
public class ExcepcionValidacionArchivo extends Exception {

    /** Constante serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     */
    public ExcepcionValidacionArchivo(String mensaje) {
        super(mensaje);
    }
}
