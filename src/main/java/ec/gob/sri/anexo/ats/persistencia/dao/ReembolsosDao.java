package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Reembolso;

import java.util.List;

import javax.ejb.Local;

/**
 * Reembolsos de las compras del anexo ATS.
 */
@Local
public interface ReembolsosDao extends PersistenciaDao<Reembolso, Long> {

    /**
     * Almacena los reembolsos de la lista.
     */
    void persistirReembolsos(List<Reembolso> listaReembolsos);

    /**
     * @return el reembolso con el hash y estado dado cuyo historial termina en el codigo de anexo anterior
     */
    Reembolso obtenerPorHash(String hash, String estadoCarga, String codigoAnexoAnterior);
}
