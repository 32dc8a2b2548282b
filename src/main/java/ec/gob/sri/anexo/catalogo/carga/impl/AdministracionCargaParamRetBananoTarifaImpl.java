/*
 * Loads banana tax brackets once per source into a map by fiscal year and answers which bracket a
 * box count falls in. getInstancia gives the single loader of a source, inicializar replaces the
 * whole map in one step, and the lookups read whatever map is current; before the first load every
 * lookup throws GetObjetoException. getObjetoConDatos builds on getListaObjetoConDatos, which
 * narrows the brackets by code and lower limit.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.modelo.ParametrosRetencionBananoTarifa;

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
 * Tramos de la tarifa del impuesto unico al banano (IVA_PARAM_RET_BANANO_TARIFA). La clave del mapa
 * es el anio fiscal; cada anio tiene sus tramos de cajas por codigo de retencion.
 */
public class AdministracionCargaParamRetBananoTarifaImpl {

    private static final Map<FuenteEnum, AdministracionCargaParamRetBananoTarifaImpl> instancias = new EnumMap<FuenteEnum, AdministracionCargaParamRetBananoTarifaImpl>(FuenteEnum.class);

    /**
     * Swapped as a whole by inicializar, so a reader sees either the old or the new map, never a
     * half-built one.
     */
    private volatile Map<Long, List<ParametrosRetencionBananoTarifa>> tarifas = Collections.emptyMap();

    private AdministracionCargaParamRetBananoTarifaImpl() {
    }

    /**
     * synchronized keeps two threads from creating separate loaders for the same source.
     */
    public static synchronized AdministracionCargaParamRetBananoTarifaImpl getInstancia(FuenteEnum fuente) {
        AdministracionCargaParamRetBananoTarifaImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministracionCargaParamRetBananoTarifaImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los tramos. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        Map<Long, List<ParametrosRetencionBananoTarifa>> nuevos = new HashMap<Long, List<ParametrosRetencionBananoTarifa>>();
        // The ORDER BY leaves each year's list sorted by code and then by CAJAS_DESDE, which the
        // bracket search depends on.
        try (PreparedStatement sentencia = conexion.prepareStatement(
                "SELECT ANIO, NUMERO_CAMPO, CAJAS_DESDE, CAJAS_HASTA FROM IVA_PARAM_RET_BANANO_TARIFA ORDER BY ANIO, NUMERO_CAMPO, CAJAS_DESDE");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                List<ParametrosRetencionBananoTarifa> lista = nuevos.get(rs.getLong(1));
                if (lista == null) {
                    lista = new ArrayList<ParametrosRetencionBananoTarifa>();
                    nuevos.put(rs.getLong(1), lista);
                }
                lista.add(new ParametrosRetencionBananoTarifa(rs.getString(2), rs.getLong(3), rs.getLong(4)));
            }
        }
        tarifas = nuevos;
    }

    /**
     * @return el tramo del codigo de retencion que contiene el numero de cajas (limites inclusive)
     * @throws GetObjetoException si no existe
     */
    public ParametrosRetencionBananoTarifa getObjetoConDatos(Long claveMapa, String numeroCampo, long numeroCajas) throws GetObjetoException {
        // Takes the first bracket, from the lowest lower limit up, whose upper limit reaches the
        // count: with brackets 1-1000 and 1001-5000, 1200 boxes skips the first and returns the
        // second, while 6000 boxes matches neither and throws.
        for (ParametrosRetencionBananoTarifa parametro : getListaObjetoConDatos(claveMapa, numeroCampo, numeroCajas)) {
            if (numeroCajas <= parametro.getCajasHasta()) {
                return parametro;
            }
        }
        throw new GetObjetoException("No existe tarifa de banano " + numeroCampo + " del anio " + claveMapa + " para " + numeroCajas + " cajas");
    }

    /**
     * @return los tramos del codigo de retencion que alcanza el numero de cajas, de menor a mayor
     * @throws GetObjetoException si no alcanza ninguno
     */
    public List<ParametrosRetencionBananoTarifa> getListaObjetoConDatos(Long claveMapa, String numeroCampo, long numeroCajas) throws GetObjetoException {
        List<ParametrosRetencionBananoTarifa> resultado = new ArrayList<ParametrosRetencionBananoTarifa>();
        // A year never loaded, including a null key, yields no list and ends in the exception
        // below.
        List<ParametrosRetencionBananoTarifa> lista = tarifas.get(claveMapa);
        if (lista != null) {
            for (ParametrosRetencionBananoTarifa parametro : lista) {
                // Keeps every bracket of the code that starts at or below the count, so the list
                // grows with the count and still includes brackets already passed.
                if (parametro.getNumeroCampo().equals(numeroCampo) && parametro.getCajasDesde() <= numeroCajas) {
                    resultado.add(parametro);
                }
            }
        }
        if (resultado.isEmpty()) {
            throw new GetObjetoException("No existe tarifa de banano " + numeroCampo + " del anio " + claveMapa + " para " + numeroCajas + " cajas");
        }
        return resultado;
    }
}
