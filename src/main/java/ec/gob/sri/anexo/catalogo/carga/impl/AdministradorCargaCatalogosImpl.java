/*
 * Keeps the general catalogues of one annex code in memory and answers lookups by mnemonic and
 * value, optionally limited to a date. inicializarCatalogosPorAnexo builds a new nested map and
 * then swaps it in, so lookups read the previous load until the new one is complete. getValor,
 * verificarValorDetalle and getValoresCatalogo all read through getValoresCatalogo, and vigente is
 * shared with the other loaders of this package for date ranges.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorCatalogos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

/**
 * Catalogos generales de un anexo, leidos de RIG_CATALOGO_TIPO (nemonico y codigo operativo) y
 * RIG_DETALLE_CATALOGO. Una instancia por fuente; cada carga reemplaza los datos en memoria.
 */
public class AdministradorCargaCatalogosImpl implements AdministradorCatalogos {

    private static final Logger logger = Logger.getLogger(AdministradorCargaCatalogosImpl.class);
    private static final Map<FuenteEnum, AdministradorCargaCatalogosImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaCatalogosImpl>(FuenteEnum.class);
    /**
     * Ordering by start date within each mnemonic fixes the iteration order that the lookups rely
     * on.
     */
    private static final String SQL_CATALOGOS = "SELECT t.NEMONICO, d.CODIGO_DETALLE_CATALOGO, d.NOMBRE_DETALLE_CATALOGO, d.VALOR_CATALOGO, "
            + "d.VALOR_NUMERICO, d.FECHA_INICIO, d.FECHA_FIN FROM RIG_CATALOGO_TIPO t, RIG_DETALLE_CATALOGO d "
            + "WHERE d.CODIGO_CATALOGO_TIPO = t.CODIGO_CATALOGO_TIPO AND t.CODIGO_OPERATIVO = ? "
            + "ORDER BY t.NEMONICO, d.FECHA_INICIO, d.CODIGO_DETALLE_CATALOGO";

    /** Nemonico -> codigo de detalle -> elemento, en orden de fecha de inicio. */
    private volatile Map<String, Map<String, RigDetalleCatalogo>> catalogos = Collections.emptyMap();

    private AdministradorCargaCatalogosImpl() {
    }

    public static synchronized AdministradorCargaCatalogosImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaCatalogosImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaCatalogosImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    @Override
    public void inicializarCatalogosPorAnexo(Connection conexion, String codigoOperativo, FuenteEnum fuente) throws SQLException {
        Map<String, Map<String, RigDetalleCatalogo>> nuevos = new HashMap<String, Map<String, RigDetalleCatalogo>>();
        try (PreparedStatement sentencia = conexion.prepareStatement(SQL_CATALOGOS)) {
            sentencia.setString(1, codigoOperativo);
            try (ResultSet rs = sentencia.executeQuery()) {
                while (rs.next()) {
                    Map<String, RigDetalleCatalogo> catalogo = nuevos.get(rs.getString(1));
                    if (catalogo == null) {
                        // LinkedHashMap keeps the query order; a repeated detail code replaces the
                        // element but keeps its first position.
                        catalogo = new LinkedHashMap<String, RigDetalleCatalogo>();
                        nuevos.put(rs.getString(1), catalogo);
                    }
                    catalogo.put(rs.getString(2), new RigDetalleCatalogo(rs.getString(3), rs.getString(4), rs.getBigDecimal(5),
                            rs.getDate(6), rs.getDate(7)));
                }
            }
        }
        catalogos = nuevos;
        // Logs the number of mnemonics loaded, not the number of elements.
        logger.info("inicializarCatalogosPorAnexo() --> " + nuevos.size() + " catalogos de " + codigoOperativo + " para " + fuente.getDescripcion());
    }

    @Override
    public RigDetalleCatalogo getValor(String nemonico, String valor) {
        // Scans the whole catalogue and keeps the last match, which by load order is the one with
        // the latest start date.
        RigDetalleCatalogo resultado = null;
        for (RigDetalleCatalogo detalle : getValoresCatalogo(nemonico).values()) {
            if (detalle.getValorCatalogo().equals(valor)) {
                resultado = detalle;
            }
        }
        return resultado;
    }

    @Override
    public RigDetalleCatalogo getValor(String nemonico, String valor, Date fecha) {
        LocalDate dia = LocalDate.fromDateFields(fecha);
        // Returns the first match valid that day, that is the earliest-starting one when ranges
        // overlap.
        for (RigDetalleCatalogo detalle : getValoresCatalogo(nemonico).values()) {
            if (detalle.getValorCatalogo().equals(valor) && vigente(detalle.getFechaIncio(), detalle.getFechaFin(), dia)) {
                return detalle;
            }
        }
        return null;
    }

    @Override
    public Map<String, RigDetalleCatalogo> getValoresCatalogo(String nemonico) {
        Map<String, RigDetalleCatalogo> catalogo = catalogos.get(nemonico);
        // The returned view cannot be modified, so callers cannot alter the loaded data through
        // it; an unknown or null mnemonic gives an empty map.
        return catalogo == null ? Collections.<String, RigDetalleCatalogo>emptyMap() : Collections.unmodifiableMap(catalogo);
    }

    @Override
    public boolean verificarValorDetalle(String nemonico, String valor) {
        // True whenever getValor finds any element with that value, whatever its dates.
        return getValor(nemonico, valor) != null;
    }

    @Override
    public boolean verificarValorDetalle(String nemonico, String valor, Date fecha) {
        return getValor(nemonico, valor, fecha) != null;
    }

    /** Ambos limites inclusive; sin fecha hasta, vigente desde la fecha desde. */
    static boolean vigente(Date desde, Date hasta, LocalDate dia) {
        // Compares calendar days and ignores time of day: for a range from the 1st to the 31st of
        // a month, the 31st is valid and the 1st of the next month is not; with no end date every
        // day from the start on is valid.
        return !dia.isBefore(LocalDate.fromDateFields(desde)) && (hasta == null || !dia.isAfter(LocalDate.fromDateFields(hasta)));
    }
}
