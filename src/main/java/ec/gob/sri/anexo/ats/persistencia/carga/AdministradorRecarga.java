/*
 * Local EJB contract for a substitute reload, which receives both the new and the previous annex
 * and header codes, plus the operative code.
 */
package ec.gob.sri.anexo.ats.persistencia.carga;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.Local;

/**
 * Recarga (sustitutiva) de un anexo ATS.
 */
@Local
public interface AdministradorRecarga {

    /**
     * The current and previous values come in pairs, and reflection failures reach the caller as
     * checked exceptions.
     */
    void persistirRecarga(long codigoAnexo, long codigoAnexoAnterior, long codigoCabecera,
            long codigoCabeceraAnterior, String codigoOperativo)
            throws IllegalAccessException, InvocationTargetException;
}
