/*
 * Static helper that loads a properties file through the class loader of its own class. It logs
 * and returns null instead of throwing when the file is missing or cannot be read, so callers must
 * check for null.
 */
package ec.gob.sri.anexo.persistencia.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Utilitario para leer los archivos de propiedades que se distribuyen con el servidor.
 */
public final class PropertiesUtil {

    private static final Logger logger = Logger.getLogger(PropertiesUtil.class);

    private PropertiesUtil() {
    }

    /**
     * Carga un archivo de propiedades desde el classpath del servidor.
     *
     * @param nombreArchivo nombre del archivo, p.ej. "IVA_talonResumen.properties"
     * @return las propiedades, o null si el archivo no existe o no se puede leer
     */
    public static Properties obtenerPropiedades(String nombreArchivo) {
        // try-with-resources accepts a null resource, so the missing-file case reaches the check
        // below without failing on close.
        try (InputStream entrada = PropertiesUtil.class.getClassLoader().getResourceAsStream(nombreArchivo)) {
            if (entrada == null) {
                logger.error("No se encontro el archivo de propiedades " + nombreArchivo);
                return null;
            }
            Properties propiedades = new Properties();
            // Properties.load reads the ISO-8859-1 format, so characters outside Latin-1 need
            // unicode escapes in the file.
            propiedades.load(entrada);
            return propiedades;
        } catch (IOException e) {
            logger.error("No se pudo leer el archivo de propiedades " + nombreArchivo, e);
            return null;
        }
    }
}
