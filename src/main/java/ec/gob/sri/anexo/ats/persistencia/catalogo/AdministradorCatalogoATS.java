package ec.gob.sri.anexo.ats.persistencia.catalogo;

import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;

import javax.ejb.Local;

/**
 * Consulta de los catalogos ATS desde la carga del anexo.
 */
@Local
public interface AdministradorCatalogoATS {

    /**
     * @param codigoSecuencialTransaccion codigo secuencial (puede ser null)
     * @param codigoTipoTransaccion tipo de transaccion
     * @return la informacion de la transaccion, o null si la clave no existe
     */
    SecuencialesTransacciones obtenerInfoTransaccion(String codigoSecuencialTransaccion, String codigoTipoTransaccion);
}
