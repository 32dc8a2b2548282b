/*
 * Loads countries once per source, keeping an ordered read-only list for display and a set of
 * codes for quick membership checks. inicializarPaises fills both from one query and then assigns
 * them; getListaPaises and verificarPais only read the current values.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paises (ADM_PAISES). Una instancia por fuente; cada carga reemplaza los datos en memoria.
 */
public class AdministradorCargaPaisesImpl {

    private static final Map<FuenteEnum, AdministradorCargaPaisesImpl> instancias = new EnumMap<FuenteEnum, AdministradorCargaPaisesImpl>(FuenteEnum.class);

    private volatile List<AdmPais> paises = Collections.emptyList();
    private volatile Set<String> codigos = Collections.emptySet();

    private AdministradorCargaPaisesImpl() {
    }

    public static synchronized AdministradorCargaPaisesImpl getInstancia(FuenteEnum fuente) {
        AdministradorCargaPaisesImpl instancia = instancias.get(fuente);
        if (instancia == null) {
            instancia = new AdministradorCargaPaisesImpl();
            instancias.put(fuente, instancia);
        }
        return instancia;
    }

    /**
     * Carga los paises. No cierra la conexion.
     */
    public void inicializarPaises(Connection conexion) throws SQLException {
        List<AdmPais> nuevos = new ArrayList<AdmPais>();
        // A duplicate code appears twice in the list but only once in the set.
        Set<String> nuevosCodigos = new HashSet<String>();
        try (PreparedStatement sentencia = conexion.prepareStatement("SELECT CODIGO, DESCRIPCION FROM ADM_PAISES ORDER BY CODIGO");
                ResultSet rs = sentencia.executeQuery()) {
            while (rs.next()) {
                nuevos.add(new AdmPais(rs.getString(1), rs.getString(2)));
                nuevosCodigos.add(rs.getString(1));
            }
        }
        // Nothing is assigned if the query fails, so the previous data stays.
        codigos = nuevosCodigos;
        paises = Collections.unmodifiableList(nuevos);
    }

    public List<AdmPais> getListaPaises() {
        // Empty before the first load; callers cannot modify the returned list.
        return paises;
    }

    public boolean verificarPais(String codigoPais) {
        // False for unknown codes, for null and before the first load; the match is exact, so a
        // code written in another case does not match.
        return codigos.contains(codigoPais);
    }
}
