/*
 * Mutable node of a record tree whose two maps are created with the unit and never replaced.
 * AnalizadorATS fills simple values through the map that getDatosIndividuales returns. It adds
 * nested records through agregarDatoLista, which is package-private, so only this package adds
 * list entries. Neither map keeps key order.
 */
package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Un registro leido del XML del anexo: sus valores simples (nombre de la etiqueta y texto) y las
 * listas de registros anidados, por el nombre de la etiqueta que las contiene.
 */
public class UnidadInformacion {

    private final Map<String, String> datosIndividuales = new HashMap<String, String>();

    private final Map<String, List<UnidadInformacion>> listasDatos = new HashMap<String, List<UnidadInformacion>>();

    /**
     * @return los valores simples del registro; el mapa es el del registro, no una copia
     */
    public Map<String, String> getDatosIndividuales() {
        return datosIndividuales;
    }

    /**
     * @param nombre etiqueta
     * @return el texto de la etiqueta, o null si el registro no la tiene
     */
    public String getValorIndividual(String nombre) {
        return datosIndividuales.get(nombre);
    }

    /**
     * @param nombre etiqueta
     * @return true si el registro tiene un valor para la etiqueta
     */
    public boolean hayValorIndividual(String nombre) {
        // False for an absent name and for a name mapped to null; true for any non-null text.
        return datosIndividuales.get(nombre) != null;
    }

    /**
     * @param nombre etiqueta que contiene la lista (p.ej. "air", "formasDePago")
     * @return los registros anidados, o null si el registro no tiene esa lista
     */
    public List<UnidadInformacion> getListaDatos(String nombre) {
        return listasDatos.get(nombre);
    }

    /**
     * Agrega un registro anidado a la lista de la etiqueta dada.
     */
    void agregarDatoLista(String nombre, UnidadInformacion unidad) {
        // The list is created on the first add, so for a name never added getListaDatos returns
        // null. Entries keep the order in which they were added.
        List<UnidadInformacion> lista = listasDatos.get(nombre);
        if (lista == null) {
            lista = new ArrayList<UnidadInformacion>();
            listasDatos.put(nombre, lista);
        }
        lista.add(unidad);
    }
}
