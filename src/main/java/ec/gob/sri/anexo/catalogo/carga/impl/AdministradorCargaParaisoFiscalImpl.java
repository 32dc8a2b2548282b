/*
 * Loads tax-haven periods once per source and answers which countries were tax havens on a given
 * date. inicializar replaces the list in one step; obtenerParaisosFiscalesPorFechaDeclaracion
 * filters it with the shared vigente rule, and obtenerPorCodigo reads one country from that
 * filtered map.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.ParaisoFiscal;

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
 * Paraisos fiscales (IVA_PARAISOS_FISCALES) con su vigencia.
 */
public class AdministradorCargaParaisoFiscalImpl {

    private static final Map<FuenteEnum, AdministradorCargaParaisoFiscalImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaParaisoFiscalImpl>(FuenteEnum.class);

    private volatile List<ParaisoFiscal> paraisos = Collections.emptyList();

    private AdministradorCargaParaisoFiscalImpl() {
    }

    public static synchronized AdministradorCargaParaisoFiscalImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaParaisoFiscalImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaParaisoFiscalImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los paraisos fiscales. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        List<ParaisoFiscal> nuevos = new ArrayList<ParaisoFiscal>();
        // No ORDER BY, so the order of rows, and with it the tie-break below, follows whatever the
        // database returns.
        try (PreparedStatement sentencia = conexion.prepareStatement("SELECT CODIGO_PAIS, FECHA_DESDE, FECHA_HASTA FROM IVA_PARAISOS_FISCALES");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                // getLong gives 0 for a null country code, so such rows end up keyed under 0.
                nuevos.add(new ParaisoFiscal(rs.getLong(1), rs.getDate(2), rs.getDate(3)));
            }
        }
        paraisos = nuevos;
    }

    /**
     * @return los paraisos fiscales vigentes en la fecha, por codigo de pais
     */
    public Map<Long, ParaisoFiscal> obtenerParaisosFiscalesPorFechaDeclaracion(LocalDate fechaDeclaracion) {
        // A new map is built on every call by scanning every loaded period.
        Map<Long, ParaisoFiscal> resultado = new HashMap<Long, ParaisoFiscal>();
        for (ParaisoFiscal paraiso : paraisos) {
            if (AdministradorCargaCatalogosImpl.vigente(paraiso.getFechaDesde(), paraiso.getFechaHasta(), fechaDeclaracion)) {
                // If a country has two periods valid on the same date, the one read later replaces
                // the earlier.
                resultado.put(paraiso.getCodigoPais(), paraiso);
            }
        }
        return resultado;
    }

    /**
     * @return el paraiso fiscal vigente en la fecha, o null si el pais no lo es
     */
    public ParaisoFiscal obtenerPorCodigo(LocalDate fechaDeclaracion, Long codigoPais) {
        // Returns null when the country has no period valid on that date, including before the
        // first load.
        return obtenerParaisosFiscalesPorFechaDeclaracion(fechaDeclaracion).get(codigoPais);
    }
}
