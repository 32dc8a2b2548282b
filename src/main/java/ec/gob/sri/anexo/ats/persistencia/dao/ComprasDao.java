package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compra;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.CompraVista;

import java.util.List;

import javax.ejb.Local;

@Local
public interface ComprasDao extends PersistenciaDao<Compra, String > {

    void persistirCompras(List<Compra> listaCompras);
    /**
     * Looks up by period code, informant RUC and hash; here the period is a long.
     */
    Compra obtenerPorHash(long codigoPeriodo, String rucInformante, String hash);
    
    /**
     * Keyed by the temporary header code instead of the period.
     */
    CompraVista obtenerCompraVistaPorCodigoTmpCabecera(long codigoRigAtsTmpCabecera,
            String rucInformante, String hash);
}
