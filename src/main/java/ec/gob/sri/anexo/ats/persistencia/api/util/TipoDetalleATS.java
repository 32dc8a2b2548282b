/*
 * Names the eight detail sections of the ATS annex, and the declaration order, and so ordinal(),
 * follows their order in the XML.
 */
package ec.gob.sri.anexo.ats.persistencia.api.util;

/**
 * Secciones de detalle del anexo ATS, en el orden del XML.
 */
public enum TipoDetalleATS {
    COMPRAS, VENTAS, VENTAS_ESTABLECIMIENTO, EXPORTACIONES, RECAPS, FIDEICOMISOS, ANULADOS, RENDIMIENTOS_FINANCIEROS
}
