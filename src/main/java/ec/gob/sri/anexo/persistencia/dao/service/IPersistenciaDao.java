package ec.gob.sri.anexo.persistencia.dao.service;

import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;

import javax.ejb.Local;

/**
 * Consultas del registro de anexos recibidos.
 */
@Local
public interface IPersistenciaDao {

    /**
     * @return el registro del anexo, o null si no existe
     */
    RigRegistroAnexo consultarPorCodigoAnexo(Long codigoAnexo);

    /**
     * @return el codigo del periodo del anexo, o null si el anexo no existe
     */
    Integer consultarPeriodoPorAnexo(Long codigoRigRegistroAnexo);
}
