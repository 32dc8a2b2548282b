package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ValorFideicomiso;

import java.util.List;

import javax.ejb.Local;

/**
 * Valores de los fideicomisos del anexo ATS.
 */
@Local
public interface ValoresFideicomisosDao extends PersistenciaDao<ValorFideicomiso, String> {

    /**
     * Almacena los valores de fideicomiso de la lista.
     */
    void persistirValoresFideicomisos(List<ValorFideicomiso> listaValoresFideicomisos);

    /**
     * @return el valor con el hash de detalle y estado de carga dado, dentro del fideicomiso padre
     */
    ValorFideicomiso obtenerPorHash(String hashFideicomiso, String hash, String estadoCarga);
}
