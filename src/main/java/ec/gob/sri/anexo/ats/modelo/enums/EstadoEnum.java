/*
 * Two-valued state with no fields or behavior beyond its constants.
 */
package ec.gob.sri.anexo.ats.modelo.enums;

/**
 * Estado de un registro de catalogo; se guarda con el nombre de la constante.
 */
public enum EstadoEnum {
    ACTIVO, INACTIVO
}
