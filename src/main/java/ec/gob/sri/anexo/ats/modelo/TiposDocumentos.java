/*
 * Read-only JPA entity for document types with an Integer key. The provider alone fills its
 * fields, and the two named queries read either every row or one row by code.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Tipo de documento (comprobante) de ADM.
 */
@Entity
@Table(name = "ADM_TIPOS_DOCUMENTOS")
@NamedQueries({
	// No condition on ACTIVO, so rows of every activity state come back.
	@NamedQuery(name = "TiposDocumentos.findAll", query = "select o from TiposDocumentos o"),
	// to_number acepta el codigo como texto o como numero: los DAO lo envian de las dos formas.
	@NamedQuery(name = "TiposDocumentos.findByCodigo",
			query = "select o from TiposDocumentos o where o.codigo = to_number(:codigo)") })
public class TiposDocumentos implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CODIGO")
    private Integer codigo;

    @Column(name = "DESCRIPCION")
    private String descripcion;

    // Raw text; this class neither checks nor converts its values.
    @Column(name = "ACTIVO")
    private String activo;

    public TiposDocumentos() {
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getActivo() {
        return activo;
    }
}
