/*
 * Stateless bean whose reload operation, in the code here, only writes a debug log line with the
 * annex and header codes and persists nothing.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorRecarga;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding( jndiBinding = "AdministradorRecarga/local" )
public class AdministradorRecargaImpl implements AdministradorRecarga
  {

    private static final Logger log = Logger.getLogger(AdministradorRecargaImpl.class);

    @Override
    public void persistirRecarga ( long codigoAnexo , long codigoAnexoAnterior , long codigoCabecera , long codigoCabeceraAnterior , String codigoOperativo )
        throws IllegalAccessException, InvocationTargetException
      {
        // The four %d placeholders take the four long codes in order; codigoOperativo is not part
        // of the message.
        log.debug(String.format("La RECARGA de ATS se realiza como una carga Original "
            + " del anexo ATS CODIGO: %d, CODIGO ANTERIOR: %d, CABECERA: %d, CABECERA ANTERIOR: %d" , 
            codigoAnexo , codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior));
      }
  }
