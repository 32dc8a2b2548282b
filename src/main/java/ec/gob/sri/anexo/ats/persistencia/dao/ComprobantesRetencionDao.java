package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;

import java.util.List;

import javax.ejb.Local;

@Local
public interface ComprobantesRetencionDao extends PersistenciaDao<ComprobanteRetencion, Long> {

    void persistirComprobantesRetencion(List<ComprobanteRetencion> listaComprobantesRetencion);

    /**
     * Here the hash of the parent rendimiento comes first, in place of the header code of ComprasDao.
     */
    ComprobanteRetencion obtenerPorHash(String hashRendimiento, String hash,
                                        String estadoCarga);

    ComprobanteRetencion obtenerComprobantePorCodigo(long codigo);
}
