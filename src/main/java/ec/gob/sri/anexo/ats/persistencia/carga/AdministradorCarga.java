package ec.gob.sri.anexo.ats.persistencia.carga;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.Local;

/**
 * Carga de un anexo ATS: su cabecera y los detalles de todas sus secciones.
 */
@Local
public interface AdministradorCarga {

    /**
     * @param secuencialAnexo secuencial del registro del anexo
     * @param codigoCabecera codigo de la cabecera (no utilizado)
     * @param codigoOperativoFecha codigo operativo; puede llevar la fecha de presentacion despues de '*'
     */
    void persistir(Long secuencialAnexo, long codigoCabecera, String codigoOperativoFecha)
            throws IllegalAccessException, InvocationTargetException;
}
