package ec.gob.sri.anexo.ats.persistencia.api.dao;

/**
 * Operaciones comunes de los DAO de los registros del anexo ATS.
 *
 * @param <E> entidad
 * @param <ID> tipo de la clave de la entidad
 */
public interface PersistenciaDao<E, ID> {

    /**
     * Almacena una entidad nueva; una clave generada queda asignada en la entidad al retornar.
     */
    void persistir(E entidad);

    /**
     * Guarda los cambios de una entidad existente.
     *
     * @return la instancia administrada con los cambios
     */
    E actualizar(E entidad);
}
