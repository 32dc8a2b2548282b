/*
 * Immutable location value holding only a code and a description;
 * AdministradorCargaUbicacionesImpl files it under its parent code, so the item itself does not
 * record its level.
 */
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Provincia, canton o parroquia (ADM_UBICACIONES_GEOGRAFICAS).
 */
public class AdmUbicacionesGeograficas {

    private final String codigo;
    private final String descripcion;

    public AdmUbicacionesGeograficas(String codigo, String descripcion) {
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
