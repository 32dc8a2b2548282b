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
     * Looks up by header code, hash and load state; here the header code is a long.
     */
    Compra obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
    
    /**
     * Keyed by the temporary header code and the day and month of the load instead of the header.
     */
    CompraVista obtenerCompraVistaPorCodigoTmpCabecera(long codigoTmpCabecera,
            String diaMes, String hash);
}
