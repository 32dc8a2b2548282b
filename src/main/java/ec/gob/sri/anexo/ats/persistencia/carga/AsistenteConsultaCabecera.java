/*
 * Local EJB contract that returns the annex header for a given annex sequence number.
 */
package ec.gob.sri.anexo.ats.persistencia.carga;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;

import javax.ejb.Local;

@Local
public interface AsistenteConsultaCabecera
  {
    public AtsCabecera consultarCabecera ( long secuencialAnexo );
  }
