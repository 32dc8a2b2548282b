/*
 * Loads the active voucher types allowed for each transaction sequence by joining three tables,
 * and keeps them in two views built from the same rows. One is a map keyed by sequence, voucher
 * type and transaction type, used by verificar and getObjeto. The other maps each transaction type
 * to its list of items for getListaComprobantesPorTransaccion. inicializar builds both maps
 * locally and replaces the volatile references only after the query finishes; until the first load
 * both are empty.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;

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
 * Tipos de comprobante activos permitidos para cada secuencial de transaccion
 * (IVA_COMPROBANTES_TRANSACCIONES con IVA_SECUENCIALES_TRANSACCIONES). Clave: (secuencial, tipo de
 * comprobante, tipo de transaccion).
 */
public class AdministradorCargaSecuencialesComprobantesImpl {

    private static final Map<FuenteEnum, AdministradorCargaSecuencialesComprobantesImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaSecuencialesComprobantesImpl>(FuenteEnum.class);
    /**
     * The ORDER BY sets the order in which items enter each per-transaction list: by voucher type,
     * then by sequence.
     */
    private static final String SQL_COMPROBANTES = "SELECT st.CODIGO_SECUENC_TRANS, ct.CODIGO_TIPO_COMPROBANTE, st.CODIGO_TIPO_TRANSACCION, "
            + "tc.DESCRIPCION FROM IVA_COMPROBANTES_TRANSACCIONES ct, IVA_SECUENCIALES_TRANSACCIONES st, IVA_TIPOS_COMPROBANTES tc "
            + "WHERE ct.CODIGO_SECUENC_TRANS = st.CODIGO_SECUENC_TRANS AND tc.CODIGO_TIPO_COMPROBANTE = ct.CODIGO_TIPO_COMPROBANTE "
            + "AND ct.ESTADO = ? ORDER BY st.CODIGO_TIPO_TRANSACCION, ct.CODIGO_TIPO_COMPROBANTE, st.CODIGO_SECUENC_TRANS";

    /**
     * Keys are built as (CODIGO_SECUENC_TRANS, CODIGO_TIPO_COMPROBANTE, CODIGO_TIPO_TRANSACCION),
     * so callers must build their MultiKey from the same values in the same order.
     */
    private volatile Map<MultiKey, ItemSecuencialComprobanteValidacion> comprobantes = Collections.emptyMap();
    /** Tipo de transaccion -> comprobantes permitidos; un tipo se repite por cada identificacion. */
    private volatile Map<String, List<ItemSecuencialComprobanteValidacion>> porTransaccion = Collections.emptyMap();

    private AdministradorCargaSecuencialesComprobantesImpl() {
    }

    public static synchronized AdministradorCargaSecuencialesComprobantesImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaSecuencialesComprobantesImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaSecuencialesComprobantesImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los comprobantes en estado ACTIVO. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        Map<MultiKey, ItemSecuencialComprobanteValidacion> nuevos = new HashMap<MultiKey, ItemSecuencialComprobanteValidacion>();
        Map<String, List<ItemSecuencialComprobanteValidacion>> nuevosPorTransaccion = new HashMap<String, List<ItemSecuencialComprobanteValidacion>>();
        try (PreparedStatement sentencia = conexion.prepareStatement(SQL_COMPROBANTES)) {
            // The state is bound as a parameter, so only rows whose link is ACTIVO are loaded.
            sentencia.setString(1, "ACTIVO");
            try (ResultSet rs = sentencia.executeQuery()) {
                while (rs.next()) {
                    // One item object holds only the voucher code and its description, and is
                    // shared by both maps.
                    ItemSecuencialComprobanteValidacion item = new ItemSecuencialComprobanteValidacion(rs.getString(2), rs.getString(4));
                    // If two rows give the same key, the later row replaces the earlier one here,
                    // while the list below keeps both.
                    nuevos.put(new MultiKey(rs.getString(1), rs.getString(2), rs.getString(3)), item);
                    // Rows are grouped by transaction type alone, so a voucher type allowed under
                    // several sequences of that type appears once per sequence in the list.
                    List<ItemSecuencialComprobanteValidacion> lista = nuevosPorTransaccion.get(rs.getString(3));
                    if (lista == null) {
                        lista = new ArrayList<ItemSecuencialComprobanteValidacion>();
                        nuevosPorTransaccion.put(rs.getString(3), lista);
                    }
                    lista.add(item);
                }
            }
        }
        porTransaccion = nuevosPorTransaccion;
        comprobantes = nuevos;
    }

    /** @return el comprobante, o null si la clave no existe */
    public ItemSecuencialComprobanteValidacion getObjeto(MultiKey clave) {
        return comprobantes.get(clave);
    }

    /**
     * True only for keys loaded by the last successful inicializar, so it is false for every key
     * before the first load.
     */
    public boolean verificar(MultiKey clave) {
        return comprobantes.containsKey(clave);
    }

    /** @return los comprobantes del tipo de transaccion, vacio si no tiene */
    public List<ItemSecuencialComprobanteValidacion> getListaComprobantesPorTransaccion(String codigoTipoTransaccion) {
        List<ItemSecuencialComprobanteValidacion> lista = porTransaccion.get(codigoTipoTransaccion);
        // The stored list is wrapped read-only on each call so callers cannot change the shared
        // data; an unknown or null type gives an empty list.
        return lista == null ? Collections.<ItemSecuencialComprobanteValidacion>emptyList() : Collections.unmodifiableList(lista);
    }
}
