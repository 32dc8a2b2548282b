/*
 * Loads customs regimes once per source into a read-only list in code order and a map by regime
 * code. inicializar fills both from one query and assigns them only after all rows are read;
 * getObjeto reads the map and getLista the list.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.ItemRegimenAduaneroValidacion;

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

/**
 * Regimenes aduaneros (CAE_VIW_REGIMENES) con su codigo SICE y la marca de numeracion ECUAPASS.
 */
public class AdministradorCargaRegimenesImpl {

    private static final Map<FuenteEnum, AdministradorCargaRegimenesImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaRegimenesImpl>(FuenteEnum.class);

    private volatile List<ItemRegimenAduaneroValidacion> regimenes = Collections.emptyList();
    /**
     * Index by CODIGO_REGIMEN, so getObjeto avoids scanning the list.
     */
    private volatile Map<String, ItemRegimenAduaneroValidacion> porCodigo = Collections.emptyMap();

    private AdministradorCargaRegimenesImpl() {
    }

    /**
     * synchronized so only one loader exists per source.
     */
    public static synchronized AdministradorCargaRegimenesImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaRegimenesImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaRegimenesImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los regimenes. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        List<ItemRegimenAduaneroValidacion> nuevos = new ArrayList<ItemRegimenAduaneroValidacion>();
        Map<String, ItemRegimenAduaneroValidacion> nuevosPorCodigo = new HashMap<String, ItemRegimenAduaneroValidacion>();
        try (PreparedStatement sentencia = conexion.prepareStatement(
                "SELECT CODIGO_REGIMEN, CODIGO_REGIMEN_SICE, ECUAPASS FROM CAE_VIW_REGIMENES ORDER BY CODIGO_REGIMEN");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                // Columns are passed in query order: regime code, SICE code and ECUAPASS mark.
                ItemRegimenAduaneroValidacion item = new ItemRegimenAduaneroValidacion(rs.getString(1), rs.getString(2), rs.getString(3));
                nuevos.add(item);
                // A repeated regime code stays twice in the list, but the map keeps the last row
                // read.
                nuevosPorCodigo.put(item.getCodigoRegimen(), item);
            }
        }
        porCodigo = nuevosPorCodigo;
        // Wrapped so callers of getLista cannot change the loaded list.
        regimenes = Collections.unmodifiableList(nuevos);
    }

    /** @return el regimen, o null si no existe */
    public ItemRegimenAduaneroValidacion getObjeto(String codigoRegimen) {
        // Null for an unknown code, for null and before the first load.
        return porCodigo.get(codigoRegimen);
    }

    public List<ItemRegimenAduaneroValidacion> getLista() {
        return regimenes;
    }
}
