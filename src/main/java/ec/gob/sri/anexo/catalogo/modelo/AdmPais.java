/*
 * Immutable country value whose code and description are set once in the constructor and never
 * checked for null.
 */
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Pais (ADM_PAISES).
 */
public class AdmPais {

    private final String codigo;
    private final String descripcion;

    public AdmPais(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
