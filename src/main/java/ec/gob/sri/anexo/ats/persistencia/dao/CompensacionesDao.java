/*
 * Local EJB contract for Compensacion rows keyed by String, adding a bulk list insert to the
 * generic PersistenciaDao operations.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;

import java.util.List;

import javax.ejb.Local;

@Local
public interface CompensacionesDao extends PersistenciaDao<Compensacion, String> {

    /**
     * CompensacionesDaoImpl sends the whole list as one JDBC batch.
     */
    void persistirCompensaciones(List<Compensacion> listaCompensaciones);


}
