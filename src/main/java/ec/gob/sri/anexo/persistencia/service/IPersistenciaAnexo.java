package ec.gob.sri.anexo.persistencia.service;

import javax.ejb.Local;

/**
 * Persistencia de un anexo recibido: la llama el proceso de anexos despues de la recepcion.
 */
@Local
public interface IPersistenciaAnexo {

    /**
     * No persiste nada: la implementacion del ATS devuelve siempre 0.
     * 
     * @param codigoAnexo codigo del registro del anexo
     * @param codigoCabecera codigo de la cabecera
     * @return 0
     */
    long persistirDataCabecera(Long codigoAnexo, long codigoCabecera);

    /**
     * Persiste la cabecera y todas las secciones del anexo guardado con el codigo dado.
     * 
     * @param codigoAnexo codigo del registro del anexo
     * @param codigoCabecera codigo de la cabecera
     * @param codigoOperativo codigo operativo; puede llevar la fecha de presentacion despues de '*'
     */
    void persistir(Long codigoAnexo, long codigoCabecera, String codigoOperativo);

    /**
     * Persiste la recarga (sustitutiva) de un anexo.
     */
    void persistirRecarga(Long codigoAnexo, Long codigoAnexoAnterior, long codigoCabecera,
            long codigoCabeceraAnterior, String codigoOperativo);

    /**
     * @param codigoAnexo codigo del registro del anexo
     * @param codigoOperativo codigo operativo
     * @return el talon resumen del anexo, o null si el archivo guardado no se puede leer como el
     *         zip del anexo; si no hay anexo guardado con ese codigo, falla con una excepcion
     */
    String generarTalonResumen(Long codigoAnexo, String codigoOperativo);
}
