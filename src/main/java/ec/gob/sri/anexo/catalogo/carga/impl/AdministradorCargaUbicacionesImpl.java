/*
 * Loads the geographic locations and indexes them by parent code, so each lookup returns one level
 * of the tree. The null parent holds the provinces, a province code holds its cantons and a canton
 * code holds its parishes. inicializarUbicaciones builds the index in one pass and publishes it
 * with a single volatile write, and all three public getters go through getHijos. Before the first
 * load every getter returns an empty list.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;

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
 * Provincias, cantones y parroquias (ADM_UBICACIONES_GEOGRAFICAS): las provincias no tienen
 * padre, el padre de un canton es su provincia y el de una parroquia su canton.
 */
public class AdministradorCargaUbicacionesImpl {

    private static final Map<FuenteEnum, AdministradorCargaUbicacionesImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaUbicacionesImpl>(FuenteEnum.class);

    /** Codigo del padre (null para las provincias) -> ubicaciones hijas, por codigo. */
    private volatile Map<String, List<AdmUbicacionesGeograficas>> hijos = Collections.emptyMap();

    private AdministradorCargaUbicacionesImpl() {
    }

    public static synchronized AdministradorCargaUbicacionesImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaUbicacionesImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaUbicacionesImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga las ubicaciones. No cierra la conexion.
     */
    public void inicializarUbicaciones(Connection conexion) throws SQLException {
        // HashMap accepts a null key, which is how rows without CODIGO_PADRE end up grouped as
        // provinces.
        Map<String, List<AdmUbicacionesGeograficas>> nuevos = new HashMap<String, List<AdmUbicacionesGeograficas>>();
        // ORDER BY CODIGO puts each child list in code order, because rows are appended as they
        // are read.
        try (PreparedStatement sentencia = conexion.prepareStatement(
                "SELECT CODIGO, DESCRIPCION, CODIGO_PADRE FROM ADM_UBICACIONES_GEOGRAFICAS ORDER BY CODIGO");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                List<AdmUbicacionesGeograficas> lista = nuevos.get(rs.getString(3));
                if (lista == null) {
                    lista = new ArrayList<AdmUbicacionesGeograficas>();
                    nuevos.put(rs.getString(3), lista);
                }
                // Only the code and description are kept; the parent is implied by the list that
                // holds the item.
                lista.add(new AdmUbicacionesGeograficas(rs.getString(1), rs.getString(2)));
            }
        }
        hijos = nuevos;
    }

    public List<AdmUbicacionesGeograficas> getProvincias() {
        // Passes null on purpose to reach the list of rows that have no parent.
        return getHijos(null);
    }

    /**
     * The lookup does not check the level, so a canton code given here returns that canton's
     * parishes.
     */
    public List<AdmUbicacionesGeograficas> getCantonesPorProvincia(String codigoProvincia) {
        return getHijos(codigoProvincia);
    }

    public List<AdmUbicacionesGeograficas> getParroquiasPorCanton(String codigoCanton) {
        return getHijos(codigoCanton);
    }

    private List<AdmUbicacionesGeograficas> getHijos(String codigoPadre) {
        List<AdmUbicacionesGeograficas> lista = hijos.get(codigoPadre);
        // An unknown parent code gives an empty list rather than null, and the stored list is
        // wrapped read-only on each call.
        return lista == null ? Collections.<AdmUbicacionesGeograficas>emptyList() : Collections.unmodifiableList(lista);
    }
}
