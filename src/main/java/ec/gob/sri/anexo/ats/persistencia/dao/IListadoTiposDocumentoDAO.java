package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.TiposDocumentos;
import ec.gob.sri.anexo.ats.persistencia.impl.IGenericDAOAts;

import java.util.List;

import javax.ejb.Local;

@Local
public interface IListadoTiposDocumentoDAO extends IGenericDAOAts<TiposDocumentos, Integer>{
    /**
     * The two lookups take different key types: buscarListadoPorCodigo takes a String code,
     * buscarComprobantePorCodigo takes an int.
     */
    List<TiposDocumentos> buscarTodosListadoTiposDocumento();
    
    /**
     *
     * @param codigo el código del tipo de documento.
     */
    TiposDocumentos buscarListadoPorCodigo(String codigo);
    
    /**
     *
     * @param codigoTipoCompro el código del comprobante.
     */
    TiposDocumentos buscarComprobantePorCodigo(int codigoTipoCompro);
}
