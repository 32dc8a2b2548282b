/*
 * Loads every transaction sequence row into a map keyed by sequence code and transaction type,
 * with one shared instance per FuenteEnum value. inicializar fills a new map and publishes it with
 * a single volatile write, so verificar and getObjeto always see a complete map, which is empty
 * until the first load. Each value is a SecuencialesTransacciones bean, and its identification
 * code is the field callers can read back.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Secuenciales de transaccion (IVA_SECUENCIALES_TRANSACCIONES). Clave: (secuencial, tipo de
 * transaccion).
 */
public class AdministradorCargaSecuencialesImpl {

    private static final Map<FuenteEnum, AdministradorCargaSecuencialesImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaSecuencialesImpl>(FuenteEnum.class);

    private volatile Map<MultiKey, SecuencialesTransacciones> secuenciales = Collections.emptyMap();

    private AdministradorCargaSecuencialesImpl() {
    }

    public static synchronized AdministradorCargaSecuencialesImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaSecuencialesImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaSecuencialesImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los secuenciales. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        // Built locally, so a failing query leaves the previous map in place.
        Map<MultiKey, SecuencialesTransacciones> nuevos = new HashMap<MultiKey, SecuencialesTransacciones>();
        try (PreparedStatement sentencia = conexion.prepareStatement(
                "SELECT CODIGO_SECUENC_TRANS, CODIGO_TIPO_TRANSACCION, CODIGO_IDENTIFICACION FROM IVA_SECUENCIALES_TRANSACCIONES");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                SecuencialesTransacciones secuencial = new SecuencialesTransacciones();
                secuencial.setCodigoSecuencTrans(rs.getString(1));
                secuencial.setCodigoTipoTransaccion(rs.getString(2));
                secuencial.setCodigoIdentificacion(rs.getString(3));
                // The key holds only the first two columns, so rows that repeat the same pair
                // overwrite earlier ones; the query has no ORDER BY to fix which row wins.
                nuevos.put(new MultiKey(rs.getString(1), rs.getString(2)), secuencial);
            }
        }
        secuenciales = nuevos;
    }

    /**
     * Expects a MultiKey of sequence code followed by transaction type, the same order used when
     * loading.
     */
    public boolean verificar(MultiKey clave) {
        return secuenciales.containsKey(clave);
    }

    /** @return el secuencial, o null si la clave no existe */
    public SecuencialesTransacciones getObjeto(MultiKey clave) {
        return secuenciales.get(clave);
    }
}
