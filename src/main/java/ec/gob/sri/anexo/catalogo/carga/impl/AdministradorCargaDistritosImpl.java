/*
 * Loads customs district codes and names once per source into an ordered map that inicializar
 * replaces as a whole.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Distritos aduaneros (CAE_VIW_DISTRITOS_ADUANEROS). La validacion de un distrito usa el catalogo
 * general DISTRITOS.
 */
public class AdministradorCargaDistritosImpl {

    /**
     * EnumMap keyed by source; entries are only ever added, never removed.
     */
    private static final Map<FuenteEnum, AdministradorCargaDistritosImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaDistritosImpl>(FuenteEnum.class);

    /** Codigo -> nombre del distrito. */
    private volatile Map<String, String> distritos = Collections.emptyMap();

    private AdministradorCargaDistritosImpl() {
    }

    /**
     * synchronized so each source gets exactly one loader even when first requested from several
     * threads.
     */
    public static synchronized AdministradorCargaDistritosImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaDistritosImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaDistritosImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los distritos. No cierra la conexion.
     */
    public void inicializar(Connection conexion) throws SQLException {
        // LinkedHashMap keeps the codes in query order; a repeated code keeps its first position
        // but takes the last name read.
        Map<String, String> nuevos = new LinkedHashMap<String, String>();
        try (PreparedStatement sentencia = conexion.prepareStatement(
                "SELECT CODIGO_DISTRITO_ADUANERO, NOMBRE_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS ORDER BY CODIGO_DISTRITO_ADUANERO");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                nuevos.put(rs.getString(1), rs.getString(2));
            }
        }
        // Assigned only after the result set is read, so a failed query leaves the previous map in
        // place.
        distritos = nuevos;
    }
}
