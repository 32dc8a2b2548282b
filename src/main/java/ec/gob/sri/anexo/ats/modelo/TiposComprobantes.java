/*
 * Immutable code-and-description pair whose code is an int, so unlike TiposDocumentos it can never
 * be null. Only the constructor sets the fields.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Tipo de comprobante (ADM_TIPOS_DOCUMENTOS) usado en IVA_COMPROBANTES_TRANSACCIONES.
 */
public class TiposComprobantes implements Serializable {

    private static final long serialVersionUID = 1L;

    private int codigo;
    private String descripcion;

    public TiposComprobantes(int codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
