package ec.gob.sri.anexo.prepersistencia.service;

import java.util.Map;

import javax.ejb.Local;

/**
 * Servicios previos a la persistencia de un anexo.
 */
@Local
public interface IPrePersistenciaService {

    /**
     * Tabla de claves de un tipo de anexo: por ruta XML de un registro, los campos que forman su
     * clave (nombre del campo y su descripcion).
     * 
     * @param tipoAnexo tipo de anexo, p.ej. "IVA"
     * @return la tabla, o null si no se pudo leer
     */
    Map<String, Map<String, String>> obtenerTablaClavesAnexo(String tipoAnexo);
}
