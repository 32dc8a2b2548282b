/*
 * Checked exception the catalogue lookups throw when no entry matches; callers must catch or
 * declare it.
 */
package ec.gob.sri.anexo.catalogo.api.excepciones;

/**
 * No existe en el catalogo un elemento para los datos dados.
 */
public class GetObjetoException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del elemento buscado
     */
    public GetObjetoException(String mensaje) {
        super(mensaje);
    }
}
