/*
 * Loads the active tax support codes of each voucher type, with their validity ranges, and repeats
 * them for every transaction sequence that admits that voucher type. Rows are grouped under a
 * four-part key into lists kept in FECHA_DESDE order, so the first element of each list is the
 * range that starts earliest. verificar and getObjeto answer on the key alone, while
 * getSustentoRangoFechas picks the range valid for a given period. inicializar swaps in the new
 * map with one volatile write; before that every lookup finds nothing.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;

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
 * Sustentos tributarios activos de cada tipo de comprobante (IVA_SECUENCIALES_COMPROBANTES), por
 * secuencial de transaccion que admite ese comprobante. Clave: (secuencial, tipo de comprobante,
 * sustento, tipo de transaccion); una clave puede tener varias vigencias.
 */
public class AdministradorCargaSustentoComprobantesImpl {

    private static final Map<FuenteEnum, AdministradorCargaSustentoComprobantesImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaSustentoComprobantesImpl>(FuenteEnum.class);
    /**
     * Both state parameters are bound to ACTIVO, so a row counts only if the support row and the
     * voucher-to-sequence link are both active. The support table joins the link table on voucher
     * type only, which repeats one support row across every sequence of that voucher type.
     */
    private static final String SQL_SUSTENTOS = "SELECT st.CODIGO_SECUENC_TRANS, sc.CODIGO_TIPO_COMPROBANTE, sc.CODIGO_CREDITO_TRIBUTARIO, "
            + "st.CODIGO_TIPO_TRANSACCION, sc.FECHA_DESDE, sc.FECHA_HASTA "
            + "FROM IVA_SECUENCIALES_COMPROBANTES sc, IVA_COMPROBANTES_TRANSACCIONES ct, IVA_SECUENCIALES_TRANSACCIONES st "
            + "WHERE ct.CODIGO_TIPO_COMPROBANTE = sc.CODIGO_TIPO_COMPROBANTE AND st.CODIGO_SECUENC_TRANS = ct.CODIGO_SECUENC_TRANS "
            + "AND sc.ESTADO = ? AND ct.ESTADO = ? ORDER BY sc.FECHA_DESDE";

    private volatile Map<MultiKey, List<ItemSecuencialSustentoValidacion>> sustentos = Collections.emptyMap();

    private AdministradorCargaSustentoComprobantesImpl() {
    }

    public static synchronized AdministradorCargaSustentoComprobantesImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaSustentoComprobantesImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaSustentoComprobantesImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los sustentos en estado ACTIVO. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        Map<MultiKey, List<ItemSecuencialSustentoValidacion>> nuevos = new HashMap<MultiKey, List<ItemSecuencialSustentoValidacion>>();
        try (PreparedStatement sentencia = conexion.prepareStatement(SQL_SUSTENTOS)) {
            sentencia.setString(1, "ACTIVO");
            sentencia.setString(2, "ACTIVO");
            try (ResultSet rs = sentencia.executeQuery()) {
                while (rs.next()) {
                    // Key order is sequence, voucher type, support code, transaction type;
                    // getSustentoRangoFechas builds its key in this same order from its
                    // differently ordered parameters.
                    MultiKey clave = new MultiKey(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
                    List<ItemSecuencialSustentoValidacion> lista = nuevos.get(clave);
                    if (lista == null) {
                        lista = new ArrayList<ItemSecuencialSustentoValidacion>();
                        nuevos.put(clave, lista);
                    }
                    // Appending in result order keeps each list sorted by start date, and a list
                    // is stored only when it receives its first item, so no stored list is ever
                    // empty.
                    lista.add(new ItemSecuencialSustentoValidacion(rs.getDate(5), rs.getDate(6)));
                }
            }
        }
        sustentos = nuevos;
    }

    public boolean verificar(MultiKey clave) {
        return sustentos.containsKey(clave);
    }

    /** @return la vigencia mas antigua de la clave, o null si no existe */
    public ItemSecuencialSustentoValidacion getObjeto(MultiKey clave) {
        List<ItemSecuencialSustentoValidacion> lista = sustentos.get(clave);
        // lista.get(0) cannot fail because no empty list is ever stored.
        return lista == null ? null : lista.get(0);
    }

    /**
     * @return el sustento vigente el primer dia del periodo (anio, mes)
     * @throws GetObjetoException si ninguno esta vigente en el periodo
     */
    public ItemSecuencialSustentoValidacion getSustentoRangoFechas(String sustento, String tipoComprobante, String tipoTransaccion,
            String secuencialTransaccion, String anio, String mes) throws GetObjetoException {
        // The period is reduced to its first day, so mes "3" checks each range against the first
        // of March of that year only. A non-numeric anio or mes throws NumberFormatException, and
        // a month outside 1 to 12 makes Joda-Time reject the date.
        LocalDate periodo = new LocalDate(Integer.parseInt(anio), Integer.parseInt(mes), 1);
        List<ItemSecuencialSustentoValidacion> lista = sustentos.get(new MultiKey(secuencialTransaccion, tipoComprobante, sustento, tipoTransaccion));
        if (lista != null) {
            // Ranges are tried from the earliest start, and the first one that
            // AdministradorCargaCatalogosImpl.vigente accepts for the period is returned, so among
            // overlapping ranges the older one wins.
            for (ItemSecuencialSustentoValidacion item : lista) {
                if (AdministradorCargaCatalogosImpl.vigente(item.getFechaDesde(), item.getFechaHasta(), periodo)) {
                    return item;
                }
            }
        }
        // Thrown both when the key is unknown and when no range covers the period; the message
        // does not tell these two cases apart.
        throw new GetObjetoException("No existe el sustento " + sustento + " del comprobante " + tipoComprobante + " para el periodo "
                + mes + "/" + anio);
    }
}
