/*
 * Builds a repeatable SHA-256 fingerprint of one detail record: the period set at construction,
 * the section, the parent hash and the label are joined with '|', and the record's simple values
 * follow sorted by key.
 */
package ec.gob.sri.anexo.ats.persistencia.api.detalle.hash;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;

import java.util.Map;
import java.util.TreeMap;

import com.google.common.hash.Hashing;

/**
 * Genera el hash de un registro de detalle del anexo, a partir del periodo del anexo (anio y mes),
 * la seccion, el hash del registro padre, la etiqueta del registro dentro del padre y los valores
 * simples del registro. Los mismos datos dan siempre el mismo hash.
 */
public class GeneradorHashAnexo {

    private final String periodo;

    /**
     * @param anio anio del anexo
     * @param mes mes del anexo
     */
    public GeneradorHashAnexo(int anio, int mes) {
        // Not zero-padded: mes 3 is written as 3, so anio A and mes 3 give "A-3"; changing this
        // format changes every hash.
        this.periodo = anio + "-" + mes;
    }

    /**
     * @param unidad registro leido del XML
     * @param tipo seccion del registro
     * @param hashPadre hash del registro padre, null en un registro de primer nivel
     * @param etiqueta etiqueta del registro dentro del padre (p.ej. "air"), null en uno de primer nivel
     * @return hash SHA-256 en hexadecimal (64 caracteres)
     */
    public String obtenerHashUnidadInformacion(UnidadInformacion unidad, TipoDetalleATS tipo, String hashPadre,
            String etiqueta) {
        // A null hashPadre or etiqueta is appended as the text "null", so a top-level record
        // starts as "A-3|<tipo>|null|null".
        StringBuilder texto = new StringBuilder(periodo).append('|').append(tipo).append('|').append(hashPadre)
                .append('|').append(etiqueta);
        // Ordenados por etiqueta, para que no dependa del orden del mapa
        for (Map.Entry<String, String> dato : new TreeMap<String, String>(unidad.getDatosIndividuales()).entrySet()) {
            texto.append('|').append(dato.getKey()).append('=').append(dato.getValue());
        }
        // hashUnencodedChars feeds each char without a charset, so the value differs from a hash
        // of the UTF-8 bytes of the same text.
        return Hashing.sha256().hashUnencodedChars(texto).toString();
    }
}
