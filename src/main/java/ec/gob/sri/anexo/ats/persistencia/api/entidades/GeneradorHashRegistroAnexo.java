/*
 * Hashes a record from its key fields only. The text starts with the parent's hash, or "null",
 * then adds each key name with its value in sorted order, so the same keys and values always give
 * the same SHA-256 hex string, whatever the map order.
 */
package ec.gob.sri.anexo.ats.persistencia.api.entidades;

import java.util.Map;
import java.util.TreeSet;

import com.google.common.hash.Hashing;

/**
 * Genera el hash de un registro del anexo a partir de los valores de sus campos clave (los de la
 * tabla de claves del anexo para la ruta del registro) y, si lo tiene, del registro padre. Los mismos
 * datos dan siempre el mismo hash.
 */
public class GeneradorHashRegistroAnexo {

    /**
     * @param claves campos clave del registro; si es null se usan todos sus valores
     * @param datos valores del registro
     * @return hash SHA-256 en hexadecimal (64 caracteres)
     */
    public String generarHashRegistroAnexo(Map<String, String> claves, Map<String, String> datos) {
        // Same as passing a null hashPadre, which puts the text "null" at the start.
        return generarHashRegistroAnexo(claves, datos, null);
    }

    /**
     * @param claves campos clave del registro; si es null se usan todos sus valores
     * @param datos valores del registro
     * @param hashPadre hash del registro padre
     * @return hash SHA-256 en hexadecimal (64 caracteres)
     */
    public String generarHashRegistroAnexo(Map<String, String> claves, Map<String, String> datos, String hashPadre) {
        StringBuilder texto = new StringBuilder(String.valueOf(hashPadre));
        agregarClaves(texto, claves, datos);
        return Hashing.sha256().hashUnencodedChars(texto).toString();
    }

    /**
     * @param clavesHijo campos clave del registro
     * @param datosHijo valores del registro
     * @param clavesPadre campos clave del registro padre
     * @param datosPadre valores del registro padre
     * @param hashAbuelo hash del registro padre del padre
     * @return hash SHA-256 en hexadecimal (64 caracteres)
     */
    public String generarHashRegistroAnexo(Map<String, String> clavesHijo, Map<String, String> datosHijo,
            Map<String, String> clavesPadre, Map<String, String> datosPadre, String hashAbuelo) {
        StringBuilder texto = new StringBuilder(String.valueOf(hashAbuelo));
        agregarClaves(texto, clavesPadre, datosPadre);
        // "|/" marks where the parent's keys end and the child's begin. The parent is written out
        // inline, not hashed first, so the result differs from the three-argument form given the
        // parent's hash. Example: hashAbuelo null, parent a=1 and child b=2 hash the text
        // "null|a=1|/|b=2".
        texto.append("|/");
        agregarClaves(texto, clavesHijo, datosHijo);
        return Hashing.sha256().hashUnencodedChars(texto).toString();
    }

    // Campos en orden alfabetico, cada uno con su valor (null si el registro no lo tiene)
    private void agregarClaves(StringBuilder texto, Map<String, String> claves, Map<String, String> datos) {
        // Only the key names are taken from claves, and their values are ignored. A key missing
        // from datos appends "null", and a null claves with a null datos throws. Names sort in
        // String natural order, so upper-case names come before lower-case ones.
        for (String campo : new TreeSet<String>(claves != null ? claves.keySet() : datos.keySet())) {
            texto.append('|').append(campo).append('=').append(datos.get(campo));
        }
    }
}
