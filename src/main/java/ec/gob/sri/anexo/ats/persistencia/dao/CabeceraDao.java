package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;

import javax.ejb.Local;

/**
 * Cabecera del anexo ATS.
 */
@Local
public interface CabeceraDao extends PersistenciaDao<AtsCabecera, Long> {

    /**
     * Inserta la cabecera por JDBC con la clave que trae.
     */
    void persistirCabecera(AtsCabecera cabecera);

    /**
     * @return la cabecera del registro de anexo dado
     */
    AtsCabecera obtenerPorCodigoAnexo(long codigoAnexo);
}
