package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;

import java.util.List;

import javax.ejb.Local;

@Local
public interface ComprobantesRetencionDao extends PersistenciaDao<ComprobanteRetencion, Long> {

    void persistirComprobantesRetencion(List<ComprobanteRetencion> listaComprobantesRetencion);

    /**
     * Here the period code is a String and the RUC comes first, unlike ComprasDao.
     */
    ComprobanteRetencion obtenerPorHash(String rucInformante, String codigoPeriodo,
                                        String hash);

    ComprobanteRetencion obtenerComprobantePorCodigo(long codigo);
}
