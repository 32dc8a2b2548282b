/*
 * Immutable holder of a document type code, its validity date and a description. It is filled only
 * through the constructor and is not mapped by JPA.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;
import java.util.Date;

/**
 * Tipo de comprobante con su fecha de validez (ADM_TIPOS_DOCUMENTOS_ANIO).
 */
public class TiposAnioComprobante implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codigoTipoDocumentoAnio;
    /**
     * The Date passed in is kept as is, and the getter hands out that same object, so changing it
     * elsewhere changes this value too.
     */
    private Date fechaValidezDocumento;
    private String descripcion;

    public TiposAnioComprobante(String codigoTipoDocumentoAnio, Date fechaValidezDocumento, String descripcion) {
        this.codigoTipoDocumentoAnio = codigoTipoDocumentoAnio;
        this.fechaValidezDocumento = fechaValidezDocumento;
        this.descripcion = descripcion;
    }

    public String getCodigoTipoDocumentoAnio() {
        return codigoTipoDocumentoAnio;
    }

    public Date getFechaValidezDocumento() {
        return fechaValidezDocumento;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
