/*
 * Loads withholding concepts once per source, grouped by code in start-date order, and picks the
 * one valid on the first day of a period. inicializar replaces the whole map in one step;
 * getObjetoConDatos prefers a valid microenterprise concept when the informant is flagged, and
 * otherwise falls back to the earliest valid general one.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Conceptos de retencion en la fuente (IVA_CONCEPTOS_RETENCION) por codigo de retencion (numero
 * de campo del anexo), con sus vigencias. Los conceptos marcados MICROEMPRESA = 'SI' aplican solo a
 * informantes del regimen de microempresas, que los prefieren a los generales.
 */
public class AdministradorCargaConceptosRetencionImpl {

    private static final Map<FuenteEnum, AdministradorCargaConceptosRetencionImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaConceptosRetencionImpl>(FuenteEnum.class);
    private static final String MARCA_MICROEMPRESA = "SI";

    private volatile Map<String, List<ItemConceptosRetencionValidacion>> conceptos = Collections.emptyMap();

    private AdministradorCargaConceptosRetencionImpl() {
    }

    public static synchronized AdministradorCargaConceptosRetencionImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaConceptosRetencionImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaConceptosRetencionImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los conceptos. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        Map<String, List<ItemConceptosRetencionValidacion>> nuevos = new HashMap<String, List<ItemConceptosRetencionValidacion>>();
        try (PreparedStatement sentencia = conexion.prepareStatement(
                "SELECT NUMERO_CAMPO, NOMBRE_CAMPO, FECHA_INICIO, FECHA_FIN, MICROEMPRESA FROM IVA_CONCEPTOS_RETENCION ORDER BY FECHA_INICIO");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                List<ItemConceptosRetencionValidacion> lista = nuevos.get(rs.getString(1));
                if (lista == null) {
                    lista = new ArrayList<ItemConceptosRetencionValidacion>();
                    nuevos.put(rs.getString(1), lista);
                }
                // The flag is read case-sensitively here, while the lookup accepts the informant
                // mark in any case.
                lista.add(new ItemConceptosRetencionValidacion(rs.getString(2), rs.getDate(3), rs.getDate(4),
                        MARCA_MICROEMPRESA.equals(rs.getString(5))));
            }
        }
        conceptos = nuevos;
    }

    /**
     * @param codigo codigo de retencion (codRetAir)
     * @param datos mes y anio del periodo (texto) y la marca de regimen de microempresas ("SI"; puede
     *            ser null)
     * @return el concepto vigente el primer dia del periodo
     * @throws GetObjetoException si el codigo no tiene concepto vigente en el periodo
     */
    public ItemConceptosRetencionValidacion getObjetoConDatos(String codigo, Object... datos) throws GetObjetoException {
        // datos[0] is the month and datos[1] the year, both parsed from text; a non-numeric value
        // throws NumberFormatException and fewer than three items throw
        // ArrayIndexOutOfBoundsException. Using day 1 means a concept that starts mid-month is not
        // valid for that month.
        LocalDate periodo = new LocalDate(Integer.parseInt(datos[1].toString()), Integer.parseInt(datos[0].toString()), 1);
        // String.valueOf turns a null mark into the text null, so a missing mark counts as not
        // microenterprise.
        boolean esMicroEmpresa = MARCA_MICROEMPRESA.equalsIgnoreCase(String.valueOf(datos[2]));
        ItemConceptosRetencionValidacion general = null;
        // An unknown code finds no list and ends in the exception below.
        List<ItemConceptosRetencionValidacion> lista = conceptos.get(codigo);
        if (lista != null) {
            for (ItemConceptosRetencionValidacion item : lista) {
                if (AdministradorCargaCatalogosImpl.vigente(item.getFechaInicio(), item.getFechaFin(), periodo)) {
                    if (!item.isMicroEmpresa()) {
                        // Keeps the first valid general concept and goes on, since a
                        // microenterprise one later in the list may still win.
                        general = general == null ? item : general;
                    } else if (esMicroEmpresa) {
                        // Example: a code with both a valid general and a valid microenterprise
                        // concept returns the latter for a flagged informant and the general one
                        // otherwise.
                        return item;
                    }
                }
            }
        }
        // Also reached when only microenterprise concepts are valid and the informant is not
        // flagged.
        if (general == null) {
            throw new GetObjetoException("No existe el concepto de retencion " + codigo + " para el periodo " + datos[0] + "/" + datos[1]);
        }
        return general;
    }
}
