/*
 * Loads the dividend withholding brackets into an immutable list, with one shared instance per
 * FuenteEnum value handed out by getInstancia. inicializar reads every row, ordered by start date
 * and then basic fraction, and turns its dates into Calendar values. It replaces the whole list at
 * the end, so getLista returns either the previous list or the new one, never a half-built one.
 * Before the first inicializar the list is empty.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Tramos de retencion de dividendos (IVA_RETENCION_DIVIDENDOS), por fecha desde y fraccion basica.
 */
public class AdministradorCargaRetencionDividendosImpl {

    /**
     * One instance per source, guarded by the class lock taken in getInstancia because EnumMap
     * itself is not synchronized.
     */
    private static final Map<FuenteEnum, AdministradorCargaRetencionDividendosImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaRetencionDividendosImpl>(FuenteEnum.class);

    /**
     * Volatile so that the list published by inicializar is visible to every thread without
     * locking.
     */
    private volatile List<ItemRetencionDividendos> tramos = Collections.emptyList();

    private AdministradorCargaRetencionDividendosImpl() {
    }

    /**
     * The first call for a source creates its instance and later calls return that same one; a
     * null fuente makes the EnumMap put throw NullPointerException.
     */
    public static synchronized AdministradorCargaRetencionDividendosImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaRetencionDividendosImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaRetencionDividendosImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los tramos. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        // Rows are gathered in a local list first, so if the query throws, tramos keeps its
        // previous contents.
        List<ItemRetencionDividendos> nuevos = new ArrayList<ItemRetencionDividendos>();
        try (PreparedStatement sentencia = conexion.prepareStatement(
                "SELECT FRACCION_BASICA, EXCESO_HASTA, FECHA_DESDE, FECHA_HASTA FROM IVA_RETENCION_DIVIDENDOS ORDER BY FECHA_DESDE, FRACCION_BASICA");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                // Columns are read by position, so the SELECT list order must match the
                // constructor arguments; a null FECHA_HASTA becomes a null Calendar.
                nuevos.add(new ItemRetencionDividendos(rs.getBigDecimal(1), rs.getBigDecimal(2), calendario(rs.getDate(3)), calendario(rs.getDate(4))));
            }
        }
        tramos = Collections.unmodifiableList(nuevos);
    }

    public List<ItemRetencionDividendos> getLista() {
        return tramos;
    }

    /**
     * Builds a new Calendar in the default time zone and locale for each date; a null date gives
     * null.
     */
    private static Calendar calendario(Date fecha) {
        if (fecha == null) {
            return null;
        }
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(fecha);
        return calendario;
    }
}
