/*
 * Names who asks for catalogues or the slip; the catalogue loaders keep one instance per constant,
 * so each source holds its own data in memory.
 */
package ec.gob.sri.anexo.catalogo.api.enums;

/**
 * Fuente que solicita los catalogos o el talon resumen.
 */
public enum FuenteEnum {

    /** Servidor de recepcion de anexos: el talon lleva solo el cuerpo. */
    SERVIDOR,
    /** Pruebas: las plantillas del talon se inyectan, no se cargan. */
    PRUEBAS,
    /** DIMM: el talon lleva el inicio HTML, la cabecera y el pie. */
    DIMM;

    /**
     * La descripcion es el nombre de la constante, pues se vuelve a leer con {@link #valueOf(String)}.
     *
     * @return nombre de la fuente
     */
    public String getDescripcion() {
        return name();
    }
}
