/*
 * Test support that lazily builds one embedded EJB container for the whole JVM. The first call to
 * contexto runs the schema and data scripts on the in-memory H2 database, then starts the
 * container with a DataSource resource named RigDS on the same URL and settings for both
 * persistence units. bean looks up a bean by name in that container, and conexion opens a direct
 * JDBC connection to the same database, which outlives each connection because of
 * DB_CLOSE_DELAY=-1.
 */
package ec.gob.sri.anexo.ats;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Does the host's part for the tests and the start: loads the RigDS scripts into H2 (Oracle mode)
 * and boots the embedded EJB container once per JVM with RigDS on it.
 */
public final class ContenedorPrueba {

    /** URL of RigDS; the unqualified SQL of the code finds the ADM tables through the search path. */
    public static final String URL_RIGDS = "jdbc:h2:mem:rigds;MODE=Oracle;DB_CLOSE_DELAY=-1;SCHEMA_SEARCH_PATH=PUBLIC,ADM";

    /**
     * Set once under the class lock and never closed, so every test and the start share one
     * container and one database.
     */
    private static EJBContainer contenedor;

    private ContenedorPrueba() {
    }

    /** The naming context of the container, started on first use. */
    public static synchronized Context contexto() {
        // synchronized together with this null check makes the scripts run and the container start
        // only once, even with concurrent first callers.
        if (contenedor == null) {
            // The scripts run before the container starts, so the tables exist when the
            // persistence units come up.
            try (Connection con = conexion(); Statement st = con.createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/sql/rigds-esquema.sql'");
                st.execute("RUNSCRIPT FROM 'classpath:/sql/rigds-datos.sql'");
            } catch (SQLException e) {
                // If a script fails, the container stays null and the next call runs the scripts
                // again.
                throw new IllegalStateException("No se cargaron los scripts de RigDS", e);
            }
            Properties p = new Properties();
            p.put("RigDS", "new://Resource?type=DataSource");
            p.put("RigDS.JdbcDriver", "org.h2.Driver");
            p.put("RigDS.JdbcUrl", URL_RIGDS);
            for (String unidad : new String[] {"anexosAts", "admAts"}) {
                p.put(unidad + ".tomee.jpa.cdi", "false");
                p.put(unidad + ".hibernate.transaction.jta.platform", "org.apache.openejb.hibernate.OpenEJBJtaPlatform2");
            }
            contenedor = EJBContainer.createEJBContainer(p);
        }
        return contenedor.getContext();
    }

    /** The bean of the given ejb-name (its class name, e.g. "CargaDAOImpl"). */
    @SuppressWarnings("unchecked")
    public static <T> T bean(String nombre) {
        try {
            // Names resolve under java:global/anexo-ats/, so the argument must be the bean's
            // ejb-name in that module.
            return (T) contexto().lookup("java:global/anexo-ats/" + nombre);
        } catch (NamingException e) {
            throw new IllegalStateException(nombre, e);
        }
    }

    /** A plain connection to RigDS, to prepare or read rows beside the beans. */
    public static Connection conexion() throws SQLException {
        // Plain DriverManager connection outside any container transaction, with auto-commit as
        // JDBC sets it by default.
        return DriverManager.getConnection(URL_RIGDS, "sa", "");
    }
}
