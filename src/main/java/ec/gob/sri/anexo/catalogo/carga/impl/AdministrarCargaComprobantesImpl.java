/*
 * Loads the active document types into a map keyed by their integer code, with one shared instance
 * per FuenteEnum value, for existence checks and lookups. inicializar binds the active flag as a
 * parameter and builds the map locally. It replaces the volatile reference only after the query
 * completes, so readers always see a whole map, which is empty before the first load.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.ItemComprobantesValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Tipos de comprobante activos (ADM_TIPOS_DOCUMENTOS), por su codigo numerico.
 */
public class AdministrarCargaComprobantesImpl {

    private static final Map<FuenteEnum, AdministrarCargaComprobantesImpl> instancias = new EnumMap<FuenteEnum, AdministrarCargaComprobantesImpl>(FuenteEnum.class);

    private volatile Map<Integer, ItemComprobantesValidacion> comprobantes = Collections.emptyMap();

    private AdministrarCargaComprobantesImpl() {
    }

    public static synchronized AdministrarCargaComprobantesImpl getInstancia(FuenteEnum fuente) {
        AdministrarCargaComprobantesImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministrarCargaComprobantesImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los tipos de comprobante activos. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        Map<Integer, ItemComprobantesValidacion> nuevos = new HashMap<Integer, ItemComprobantesValidacion>();
        try (PreparedStatement sentencia = conexion.prepareStatement("SELECT CODIGO, DESCRIPCION FROM ADM_TIPOS_DOCUMENTOS WHERE ACTIVO = ?")) {
            sentencia.setString(1, "S");
            try (ResultSet rs = sentencia.executeQuery()) {
                while (rs.next()) {
                    // getInt returns 0 for a NULL CODIGO, so such a row would be stored under key
                    // 0; a repeated code keeps the last row read.
                    nuevos.put(rs.getInt(1), new ItemComprobantesValidacion(rs.getInt(1), rs.getString(2)));
                }
            }
        }
        comprobantes = nuevos;
    }

    /** @return el comprobante, o null si no existe o no esta activo */
    public ItemComprobantesValidacion getObjeto(Integer codigo) {
        // A null code finds nothing here and returns null.
        return comprobantes.get(codigo);
    }

    public boolean verificar(Integer codigo) {
        return comprobantes.containsKey(codigo);
    }
}
