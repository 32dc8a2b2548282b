/*
 * Answers transaction catalog lookups for the annex load by delegating to a UtilCatalogos instance
 * whose catalogs are loaded from the RigDS data source with the SERVIDOR source. A static flag
 * guarded by a static lock is shared by every pooled bean instance, so loading happens at most
 * once per class loader. A failed load leaves the flag unset, so the next lookup tries again
 * rather than running against empty catalogs. Every lookup passes through obtenerCatalogos first,
 * so loading always comes before the query.
 */
package ec.gob.sri.anexo.ats.persistencia.catalogo.impl;

import ec.gob.sri.anexo.ats.persistencia.catalogo.AdministradorCatalogoATS;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.SQLException;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Consulta de los catalogos ATS desde la carga del anexo. Delega en {@link UtilCatalogos}, cuyos
 * catalogos inicializa una sola vez desde RigDS con la fuente SERVIDOR. EJBLocal
 */
@Stateless
@LocalBinding(jndiBinding = "AdministradorCatalogoATS/local")
public class AdministradorCatalogoATSImpl implements AdministradorCatalogoATS {

    private static final Logger log = Logger.getLogger(AdministradorCatalogoATSImpl.class);
    /**
     * The lock is static so that all bean instances, not just one, are serialised around the first
     * load.
     */
    private static final Object bloqueoInicializacion = new Object();
    /**
     * Set only after inicializarCatalogos returns, and it stays false if loading throws, so a
     * later call retries.
     */
    private static boolean catalogosInicializados;

    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    @Override
    public SecuencialesTransacciones obtenerInfoTransaccion(String codigoSecuencialTransaccion, String codigoTipoTransaccion) {
        // Loading happens before the lookup here, so the very first query pays the cost of reading
        // the catalogs.
        return obtenerCatalogos().obtenerInfoTransaccion(codigoSecuencialTransaccion, codigoTipoTransaccion);
    }

    private UtilCatalogos obtenerCatalogos() {
        // The instance is fetched on every call outside the lock, and only its initialisation is
        // guarded by the flag.
        UtilCatalogos catalogos = UtilCatalogos.crearInstancia();
        // Concurrent first calls wait here, so the catalogs are read once instead of once per
        // thread.
        synchronized (bloqueoInicializacion) {
            if (!catalogosInicializados) {
                try {
                    // inicializarCatalogos cierra la conexion.
                    catalogos.inicializarCatalogos(dataSource.getConnection(), FuenteEnum.SERVIDOR);
                    catalogosInicializados = true;
                } catch (SQLException e) {
                    log.error("No se pudieron inicializar los catalogos ATS", e);
                    throw new PersistenciaRuntimeException("No se pudieron inicializar los catalogos ATS", e);
                }
            }
        }
        return catalogos;
    }
}
