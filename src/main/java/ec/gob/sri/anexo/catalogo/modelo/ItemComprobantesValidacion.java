/*
 * Immutable pair of an integer document type code and its description, built by
 * AdministrarCargaComprobantesImpl from each active row.
 */
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Tipo de comprobante activo (ADM_TIPOS_DOCUMENTOS).
 */
public class ItemComprobantesValidacion {

    private final int codigo;
    private final String descripcion;

    public ItemComprobantesValidacion(int codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }
}
