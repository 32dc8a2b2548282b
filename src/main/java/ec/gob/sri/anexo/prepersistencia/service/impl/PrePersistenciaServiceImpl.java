/*
 * Stateless bean that builds the key table of an annex type from RigDS with a single query,
 * grouping rows by record path into a map of field name to description. A SQL error is logged and
 * turns the whole result into null, so callers must tell null, a failure, from an empty map, a
 * type with no keys.
 */
package ec.gob.sri.anexo.prepersistencia.service.impl;

import ec.gob.sri.anexo.prepersistencia.service.IPrePersistenciaService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Servicios previos a la persistencia de un anexo, sobre RigDS.
 */
@Stateless
@LocalBinding(jndiBinding = "PrePersistenciaServiceLocal")
public class PrePersistenciaServiceImpl implements IPrePersistenciaService {

    private static final Logger logger = Logger.getLogger(PrePersistenciaServiceImpl.class);

    private static final String CONSULTA_CLAVES = "SELECT RUTA_REGISTRO, CAMPO, DESCRIPCION FROM RIG_CLAVES_ANEXO WHERE TIPO_ANEXO = ?";

    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * {@inheritDoc} Lee la tabla RIG_CLAVES_ANEXO; un error de lectura se registra y devuelve null.
     */
    @Override
    public Map<String, Map<String, String>> obtenerTablaClavesAnexo(String tipoAnexo) {
        // Created before the query so that a type with no rows returns an empty map rather than
        // null.
        Map<String, Map<String, String>> tablaClaves = new HashMap<String, Map<String, String>>();
        try (Connection conexion = dataSource.getConnection();
                PreparedStatement consulta = conexion.prepareStatement(CONSULTA_CLAVES)) {
            consulta.setString(1, tipoAnexo);
            try (ResultSet filas = consulta.executeQuery()) {
                while (filas.next()) {
                    // The inner map is created the first time a path is seen; e.g. rows (P, A, x)
                    // and (P, B, y) give {P={A=x, B=y}}.
                    Map<String, String> claves = tablaClaves.get(filas.getString(1));
                    if (claves == null) {
                        claves = new HashMap<String, String>();
                        tablaClaves.put(filas.getString(1), claves);
                    }
                    // If the same field repeats under one path, the description of the last row
                    // read wins, and the query sets no row order.
                    claves.put(filas.getString(2), filas.getString(3));
                }
            }
        } catch (SQLException e) {
            logger.error("obtenerTablaClavesAnexo() --> Error al leer las claves del anexo " + tipoAnexo, e);
            return null;
        }
        return tablaClaves;
    }
}
