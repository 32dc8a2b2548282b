package ec.gob.sri.anexo.catalogo.api.carga;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

/**
 * Catalogos generales de un anexo (RIG_DETALLE_CATALOGO), identificados por su nemonico.
 */
public interface AdministradorCatalogos {

    /**
     * Carga en memoria los catalogos del codigo operativo dado. No cierra la conexion.
     *
     * @param conexion conexion a RigDS
     * @param codigoOperativo codigo operativo del anexo, p. ej. "IVA"
     * @param fuente fuente que solicita los catalogos
     * @throws SQLException si falla la consulta
     */
    void inicializarCatalogosPorAnexo(Connection conexion, String codigoOperativo, FuenteEnum fuente) throws SQLException;

    /**
     * @return el elemento con ese valor de fecha de inicio mas reciente, o null si no existe
     */
    RigDetalleCatalogo getValor(String nemonico, String valor);

    /**
     * @return el elemento con ese valor vigente en la fecha (ambos limites inclusive), o null
     */
    RigDetalleCatalogo getValor(String nemonico, String valor, Date fecha);

    /**
     * @return los elementos del catalogo por su codigo de detalle, en orden de fecha de inicio;
     *         vacio si el catalogo no existe
     */
    Map<String, RigDetalleCatalogo> getValoresCatalogo(String nemonico);

    /**
     * @return true si el catalogo tiene un elemento con ese valor
     */
    boolean verificarValorDetalle(String nemonico, String valor);

    /**
     * @return true si el catalogo tiene un elemento con ese valor vigente en la fecha
     */
    boolean verificarValorDetalle(String nemonico, String valor, Date fecha);
}
