package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import com.google.common.base.Joiner;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compra;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteAnulado;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Recap;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Reembolso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Rendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.RetencionOtro;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ValorFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;
import ec.gob.sri.anexo.ats.persistencia.carga.CargaDAO;
import ec.gob.sri.anexo.ats.persistencia.carga.MapeadorEntidades;
import ec.gob.sri.anexo.ats.persistencia.catalogo.AdministradorCatalogoATS;
import ec.gob.sri.anexo.ats.persistencia.dao.CompensacionesDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprasDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprobantesAnuladosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprobantesRetencionDao;
import ec.gob.sri.anexo.ats.persistencia.dao.DebitosCreditosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ExportacionesDao;
import ec.gob.sri.anexo.ats.persistencia.dao.FideicomisosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao;
import ec.gob.sri.anexo.ats.persistencia.dao.PagosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.RecapsDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ReembolsosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.RendimientosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.RetencionesOtroDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ValoresFideicomisosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasDao;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasEstablecimientoDao;
import ec.gob.sri.anexo.ats.persistencia.modelo.AdministradorModelo;
import ec.gob.sri.anexo.ats.persistencia.util.Par;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Implementación del contrato de la capa DAO de para el cargue masivo
 * de un archivo XML obtenido desde el Sistema EDI.
 */
@Stateless
@LocalBinding(jndiBinding = "CargaDAO/local")
public class CargaDAOImpl implements CargaDAO {

    /**
     * Bitácora de log de la clase
     */
    private static final Logger log = Logger.getLogger(CargaDAOImpl.class);

    /**
     * Also used as the name of the :historialRegistroAnexo parameter in the history statements.
     */
    private static final String HISTORIAL_REGISTRO_ANEXO = "historialRegistroAnexo";
    /**
     * Logical deletion: only CDEF rows with the given hash move to ELIM. The %s is replaced by the
     * entity name.
     */
    private static final String SQL_UPD_ESTADO_CARGA_ENTIDAD = "UPDATE %s c SET c.estadoCarga = 'ELIM' WHERE c.hashRegistroDetalle = :hashRE AND c.estadoCarga = 'CDEF'";
    /**
     * Same as the statement above, but it also sets estado, for entities that have that column.
     */
    private static final String SQL_UPD_ESTADO_CARGA_ENTIDAD2 = "UPDATE %s c SET c.estadoCarga = 'ELIM', c.estado = 'ELIM' WHERE c.hashRegistroDetalle = :hashRE AND c.estadoCarga = 'CDEF'";
    /**
     * Appends "-" and the new code to every CDEF history that matches the LIKE pattern. "10-12"
     * with code 15 becomes "10-12-15".
     */
    private static final String SQL_UPD_HISTORIAL_REGISTRO = "UPDATE %s c SET c.historialRegistroAnexo = CONCAT(c.historialRegistroAnexo, '-', :codAnexo) WHERE c.historialRegistroAnexo LIKE :histRE AND c.estadoCarga = 'CDEF'";
    private static final String SQL_UPD_CABECERA_ID_ANEXO = "UPDATE AtsCabecera c SET c.codigoRigRegistroAnexo = :codigoAnexo WHERE c.codigoCabecera = :codigoCabecera";


    /**
     * Each matching history is returned once, and only from CDEF rows.
     */
    private static final String SQL_SELECT_HISTORIALES_REGISTRO = "SELECT distinct c.historialRegistroAnexo FROM %s c WHERE c.historialRegistroAnexo LIKE :historialRegistroAnexo and c.estadoCarga = 'CDEF'";
    /**
     * Rewrites every CDEF row whose history equals the given text exactly.
     */
    private static final String SQL_UPDATE_HISTORIAL_REGISTRO = "UPDATE %s c SET c.historialRegistroAnexo = :historialRegistroAnexoNuevo WHERE c.estadoCarga = 'CDEF' and c.historialRegistroAnexo = :historialRegistroAnexo";

    /**
     * These statements list CDEF histories within one scope. The scope is a header, an informant
     * with a period, or the equivalent columns in other entities.
     */
    private static final String SQL_SELECT_HISTORIALES_REGISTRO_X_ATS_CABECERA = "SELECT distinct c.historialRegistroAnexo FROM %s c WHERE c.codigoCabecera =:codigoATSCabecera and c.estadoCarga = 'CDEF'";
    private static final String SQL_SELECT_HISTORIALES_REGISTRO_X_INFORMANTE_PERIODO = "SELECT distinct c.historialRegistroAnexo FROM %s c WHERE c.informante =:informante and c.periodo =:periodo and c.estadoCarga = 'CDEF'";
    private static final String SQL_SELECT_HISTORIALES_REGISTRO_X_INFORMANTE_PERIODO2 = "SELECT distinct c.historialRegistroAnexo FROM %s c WHERE c.rucContribInforman =:rucContribInforman and c.codigoPeriodoInfor =:codigoPeriodoInfor and c.estadoCarga = 'CDEF'";
    private static final String SQL_SELECT_HISTORIALES_X_HISTORIAL_IGUAL = "SELECT distinct c.historialRegistroAnexo FROM %s c WHERE c.historialRegistroAnexo =:historialRegistroAnexo and c.estadoCarga = 'CDEF'";
    private static final String SQL_SELECT_HISTORIALES_REGISTRO_X_CODPERIODO_IDINFORMANTE = "SELECT distinct c.historialRegistroAnexo FROM %s c WHERE c.codPeriodo =:codPeriodo and c.identificacionInformante =:idInformante and c.estadoCarga = 'CDEF'";

    /**
     * These names must match the placeholders in the statements above.
     */
    private static final String PARAM_HASH_REGISTRO = "hashRE";
    private static final String PARAM_HISTORIAL_REGISTRO = "histRE";
    private static final String PARAM_CODIGO_ANEXO = "codAnexo";

    /**
     * Gestor de entidades JPA
     */
    @PersistenceContext(unitName = "anexosAts")
    private EntityManager em;

    /**
     * Mapeador de entidades
     */
    @EJB(mappedName = "MapeadorEntidades/local")
    private MapeadorEntidades mapeador;

    /**
     * Administrador de catálogos del anexo ATS
     */
    @EJB(mappedName = "AdministradorCatalogoATS/local")
    private AdministradorCatalogoATS adminCatalogo;

    /**
     * Administrador de objetos que representan secciones del anexo ATS
     */
    @EJB(mappedName = "AdministradorModelo/local")
    private AdministradorModelo adminModelo;    

    /**
     * Comunicación con la capa DAO Compras.
     */
    @EJB(mappedName = "ComprasDao/local")
    private ComprasDao daoCompras;

    /**
     * Comunicación con la capa DAO Pagos.
     */
    @EJB(mappedName = "PagosDao/local")
    private PagosDao daoPagos;

    /**
     * Comunicación con la capa DAO Retenciones.
     */
    @EJB(mappedName = "RetencionesOtroDao/local")
    private RetencionesOtroDao daoRetenciones;

    /**
     * Comunicación con la capa DAO Reembolsos.
     */
    @EJB(mappedName = "ReembolsosDao/local")
    private ReembolsosDao daoReembolsos;

     /**
     * Comunicación con la capa DAO Ventas.
     */
    @EJB(mappedName = "VentasDao/local")
    private VentasDao daoVentas;

    /**
     * Comunicación con la capa DAO DebitosCreditos.
     */
    @EJB(mappedName = "DebitosCreditosDao/local")
    private DebitosCreditosDao daoDebitosCreditos;

    /**
     * Comunicación con la capa DAO Compensaciones.
     */
    @EJB(mappedName = "CompensacionesDao/local")
    private CompensacionesDao daoCompensaciones;

    /**
     * Comunicación con la capa DAO VentasEstablecimiento.
     */
    @EJB(mappedName = "VentasEstablecimientoDao/local")
    private VentasEstablecimientoDao daoVentasEstablecimiento;

    /**
     * Comunicación con la capa DAO Exportaciones.
     */
    @EJB(mappedName = "ExportacionesDao/local")
    private ExportacionesDao daoExportaciones;

    /**
     * Comunicación con la capa DAO Recaps.
     */
    @EJB(mappedName = "RecapsDao/local")
    private RecapsDao daoRecaps;

    /**
     * Comunicación con la capa DAO Fideicomisos.
     */
    @EJB(mappedName = "FideicomisosDao/local")
    private FideicomisosDao daoFideicomisos;

    /**
     * Comunicación con la capa DAO ValoresFideicomisos.
     */
    @EJB(mappedName = "ValoresFideicomisosDao/local")
    private ValoresFideicomisosDao daoValoresFideicomisos;

    /**
     * Comunicación con la capa DAO ComprobantesAnulados.
     */
    @EJB(mappedName = "ComprobantesAnuladosDao/local")
    private ComprobantesAnuladosDao daoAnulados;

    /**
     * Comunicación con la capa DAO Rendimientos.
     */
    @EJB(mappedName = "RendimientosDao/local")
    private RendimientosDao daoRendimientos;

    /**
     * Comunicación con la capa DAO ComprobantesRetencion.
     */
    @EJB(mappedName = "ComprobantesRetencionDao/local")
    private ComprobantesRetencionDao daoComprobantesRetencion;

    /**
     * Comunicación con la capa DAO MontoRendimiento.
     */
    @EJB(mappedName = "MontosRendimientoDao/local")
    private MontosRendimientoDao daoMontosRendimiento;
    
    /**Persistencia Core
    *
    */
    @EJB(mappedName = "PersistenciaDaoLocal")
    IPersistenciaDao persistenciaCoreDao;
    
    /**
     * Asigna el código del registro anexo a la cabecera del anexo ATS.
     *
     * @param codigoAnexo
     * @param codigoCabecera
     */
    @Override
    public void modificarIDAnexoCabecera(long codigoAnexo, long codigoCabecera) {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarIDAnexoCabecera() --> CODIGO_ANEXO: %d, CODIGO_CABECERA %d", codigoAnexo, codigoCabecera));
        }

        // A JPQL bulk update runs directly in the database. It does not refresh AtsCabecera
        // instances already loaded in this persistence context.
        Query consulta = em.createQuery(SQL_UPD_CABECERA_ID_ANEXO);

        consulta.setParameter("codigoAnexo", codigoAnexo);
        consulta.setParameter("codigoCabecera", codigoCabecera);
        consulta.executeUpdate();
    }
    
    
    /**
     * Publica la eliminación lógica de un registro anexo en base al HASH.
     *
     * @param hashRegistro Hash del registro de detalle anexo
     * (Compra, Pago, Retención)
     * @param etiquetaSeccionAnexo Nombre de la etiqueta que identifica la
     * sección del anexo
     */
    @Override
    public void publicarEliminacionRegistro(String hashRegistro, String etiquetaSeccionAnexo, AtsCabecera cabeceraATS) {

        // The mapped name is inserted into the JPQL text with String.format. The section tag must
        // therefore map to an entity name for the statement to parse.
        String nombreEntidad = mapeador.getNombreEntidad(etiquetaSeccionAnexo);

        String sentencia = null;
        boolean existeCabATS = false;
        boolean existePeriodo = false;
        boolean existeCodigoPeriodoInfor = false;
        boolean existeCodPeriodoIdInformante = false;
        Integer periodo = null;

        sentencia = obtenerSentenciaSQL(etiquetaSeccionAnexo, nombreEntidad);
        
        String rucContribuyente = "rucContribInforman";
        String codigoPeriodoInfor = "codigoPeriodoInfor";
        String codPeriodo = "codPeriodo";

        // Only one scope filter is appended, checked in this order. If the section has none of
        // these attributes, the update matches on hash and CDEF alone. Each filter starts with "
        // and", which relies on the WHERE clause of the base statement.
        if (mapeador.existeAtributo("codigoCabecera", etiquetaSeccionAnexo)) {
            String valor = " and c.codigoCabecera = :codCabeceraATS";
            sentencia = sentencia.concat(valor);
            existeCabATS = true;
        } else if (mapeador.existeAtributo("periodo", etiquetaSeccionAnexo) && mapeador.existeAtributo("informante", etiquetaSeccionAnexo)) {
            String valor = " and c.informante = :identInformante and c.periodo = :codPeriodo";
            sentencia = sentencia.concat(valor);
            // The period is looked up by the annex registry code of the header. It must not be
            // null, because its intValue is bound below.
            periodo = persistenciaCoreDao.consultarPeriodoPorAnexo(cabeceraATS.getCodigoRigRegistroAnexo());
            existePeriodo = true;
        } else if (mapeador.existeAtributo(codigoPeriodoInfor, etiquetaSeccionAnexo) && mapeador.existeAtributo(rucContribuyente, etiquetaSeccionAnexo)) {
            String valor = " and c.rucContribInforman = :rucContribInforman and c.codigoPeriodoInfor = :codigoPeriodoInfor";
            sentencia = sentencia.concat(valor);
            periodo = persistenciaCoreDao.consultarPeriodoPorAnexo(cabeceraATS.getCodigoRigRegistroAnexo());
            existeCodigoPeriodoInfor = true;
        } else if (mapeador.existeAtributo(codPeriodo, etiquetaSeccionAnexo) && mapeador.existeAtributo("identificacionInformante", etiquetaSeccionAnexo)) {
            // This branch names the placeholder codigoPeriodo, not codPeriodo, and binds it under
            // that name further down.
            String valor = " and c.codPeriodo =:codigoPeriodo and c.identificacionInformante =:idInformante";
            sentencia = sentencia.concat(valor);
            periodo = persistenciaCoreDao.consultarPeriodoPorAnexo(cabeceraATS.getCodigoRigRegistroAnexo());
            existeCodPeriodoIdInformante = true;
        }

        Query consulta = em.createQuery(sentencia);
        consulta.setParameter(PARAM_HASH_REGISTRO, hashRegistro);

        if (existeCabATS) {
            consulta.setParameter("codCabeceraATS", cabeceraATS.getCodigoCabecera());
            existeCabATS = false;
        } else if (existePeriodo) {
            // codPeriodo holds the text "codPeriodo", which is also the placeholder name in the
            // filter added for the informante and periodo branch.
            consulta.setParameter("identInformante", cabeceraATS.getIdInformante()).setParameter(codPeriodo, periodo.intValue());
            existePeriodo = false;
        } else if (existeCodigoPeriodoInfor) {
            // codigoPeriodoInfor is compared as text, so the period is bound as its decimal
            // string. A period of 5 is bound as "5".
            consulta.setParameter(rucContribuyente, cabeceraATS.getIdInformante()).setParameter(codigoPeriodoInfor, String.valueOf(periodo.intValue()));
            existeCodigoPeriodoInfor = false;
        } else if (existeCodPeriodoIdInformante) {
            consulta.setParameter("codigoPeriodo", periodo.intValue()).setParameter("idInformante", cabeceraATS.getIdInformante());
            existeCodPeriodoIdInformante = false;
        }

        int resp = consulta.executeUpdate();
        if (resp == 0) {
            consulta.executeUpdate();
        }
    }

    private String obtenerSentenciaSQL(String etiquetaSeccionAnexo, String nombreEntidad) {
        String sentencia;
        // Entities that have an estado attribute get the variant that marks both estado and
        // estadoCarga as ELIM.
        if (mapeador.existeAtributo("estado", etiquetaSeccionAnexo)) {
            sentencia = String.format(SQL_UPD_ESTADO_CARGA_ENTIDAD2, nombreEntidad);
        } else {
            sentencia = String.format(SQL_UPD_ESTADO_CARGA_ENTIDAD, nombreEntidad);
        }

        return sentencia;
    }

    /**
     * Actualiza el historial de registro del anexo.
     *
     * @param codigoAnexo ID consecutivo del registro almacenado en la BDD de
     * SMC
     * @param codigoAnexoAnterior ID consecutivo del registro necesario para
     * buscar en el HISTORIAL
     * @param etiquetaSeccionAnexo Nombre del nodo del anexo
     */
    public void actualizarHistorialRegistroOLD(long codigoAnexo,
            long codigoAnexoAnterior,
            String etiquetaSeccionAnexo) {

        // A section tag without a mapped entity returns without any update.
        String nombreEntidad = mapeador.getNombreEntidad(etiquetaSeccionAnexo);
        if (nombreEntidad == null) {
            return;
        }

        String sentencia = String.format(SQL_UPD_HISTORIAL_REGISTRO, nombreEntidad);
        if (log.isDebugEnabled()) {
            log.debug(String.format("Ejecutando: %s, {0}: %%%d, {1}: %d", sentencia, codigoAnexoAnterior, codigoAnexo));
        }

        Query consulta = em.createQuery(sentencia);

        // "%%%d" yields a literal percent sign followed by the code. A previous code of 12 gives
        // the LIKE pattern "%12", which matches any history ending in those digits.
        consulta.setParameter(PARAM_HISTORIAL_REGISTRO, String.format("%%%d", codigoAnexoAnterior));
        consulta.setParameter(PARAM_CODIGO_ANEXO, codigoAnexo);

        consulta.executeUpdate();
    }

    // agrega el código del anexo nuevo al historial de registro de los registros que terminan en el código del anexo anterior

    /**
     *
     * @param codigoAnexo
     * @param codigoAnexoAnterior
     * @param etiquetaSeccionAnexo
     * @param cabeceraATS
     */
    @Override
    public void actualizarHistorialRegistro(long codigoAnexo,
            long codigoAnexoAnterior,
            String etiquetaSeccionAnexo,
            AtsCabecera cabeceraATS) {

        // A section tag without a mapped entity returns without any update.
        String nombreEntidad = mapeador.getNombreEntidad(etiquetaSeccionAnexo);
        if (nombreEntidad == null) {
            return;
        }

        List<String> listaHistorialesAnexoAnterior = consultarHistorialRegAnexo(codigoAnexoAnterior, nombreEntidad, cabeceraATS, etiquetaSeccionAnexo);

        // Nothing is updated when no history was found in scope.
        if (listaHistorialesAnexoAnterior != null && !listaHistorialesAnexoAnterior.isEmpty()) {
            String updateSql = String.format(SQL_UPDATE_HISTORIAL_REGISTRO, nombreEntidad);
            modificarHistorialesRegistro(codigoAnexo, codigoAnexoAnterior, listaHistorialesAnexoAnterior, updateSql);
        }

        listaHistorialesAnexoAnterior = null;
    }

    /**
     *
     * @param codigoAnexo
     * @param codigoAnexoAnterior
     * @param listaHistorialesAnexoAnterior
     * @param updateSql
     */
    private void modificarHistorialesRegistro(long codigoAnexo, long codigoAnexoAnterior,
            List<String> listaHistorialesAnexoAnterior, String updateSql) {

        // valorTemp holds the last qualifying history that has not been rewritten yet. Each time a
        // different qualifying history appears, the pending one is rewritten and replaced. Equal
        // consecutive entries therefore lead to a single update.
        String valorTemp = null;
        boolean band = false;

        for (String registro : listaHistorialesAnexoAnterior) {

            // A history belongs to the previous annex when it ends with "-" plus that code or is
            // exactly that code. With a previous code of 12, "5-12" and "12" qualify, while "112"
            // and "12-15" do not. The scoped queries return every history in scope, so this is
            // where the filtering by code happens.
            if (registro.endsWith("-" + codigoAnexoAnterior) || registro.equals(String.valueOf(codigoAnexoAnterior))) {
                band = true;
                if (valorTemp != null) {
                    if (!valorTemp.equals(registro)) {
                        // The new history is the old one with "-" and the new code appended. With
                        // a new code of 15, "5-12" becomes "5-12-15".
                        modificarHistorialRegAnexo(valorTemp + "-" + codigoAnexo, valorTemp, updateSql);
                        valorTemp = registro;
                    } else {
                        valorTemp = registro;
                    }
                } else {
                    valorTemp = registro;
                }
            }
        }
        // band is set only when at least one history qualified. The last pending value is written
        // after the loop, because inside it a value is only flushed when a different one follows.
        if (band) {
            modificarHistorialRegAnexo(valorTemp + "-" + codigoAnexo, valorTemp, updateSql);
        }

    }

    /**
     * Modifica la cadena de anexos en el historial de registro de anexos a la
     * cual pertenece la entidad pasada por parámetro.
     *
     * @param historialRegistroAnexoNuevo el nuevo historial de registro de
     * anexos que se cargará a la entidad
     * @param historialRegistroAnexo el historial de registro de anexos
     * actual
     * @param updateSql sentencia de transaccion
     */
    public void modificarHistorialRegAnexo(String historialRegistroAnexoNuevo, String historialRegistroAnexo, String updateSql) {
        // updateSql must declare the parameters historialRegistroAnexoNuevo and
        // historialRegistroAnexo. The update matches the history text exactly and is not limited
        // to a header or informant. Every CDEF row of the entity with that history is rewritten.
        Query sql = em.createQuery(updateSql);

        sql.setParameter("historialRegistroAnexoNuevo", historialRegistroAnexoNuevo).
                setParameter(HISTORIAL_REGISTRO_ANEXO, historialRegistroAnexo);

        int respuesta = sql.executeUpdate();
        if (respuesta == 0) {
            sql.executeUpdate();
        }
    }

    /**
     *
     * @param codigoAnexoAnterior
     * @param nombreEntidad
     * @param cabeceraATS
     * @param etiquetaSeccionAnexo
     * @return
     */
    public List<String> consultarHistorialRegAnexo(long codigoAnexoAnterior, String nombreEntidad, AtsCabecera cabeceraATS, String etiquetaSeccionAnexo) {
        String sentencia = null;
        Query consulta = null;
        Integer periodo = null;

        // The scope is chosen in the same order as in publicarEliminacionRegistro: header code
        // first, then informante with periodo, then rucContribInforman with codigoPeriodoInfor,
        // then codPeriodo with identificacionInformante. The scoped branches do not use
        // codigoAnexoAnterior and return every CDEF history in scope.
        if (mapeador.existeAtributo("codigoCabecera", etiquetaSeccionAnexo)) {
            sentencia = String.format(SQL_SELECT_HISTORIALES_REGISTRO_X_ATS_CABECERA, nombreEntidad);
            consulta = em.createQuery(sentencia);
            consulta.setParameter("codigoATSCabecera", cabeceraATS.getCodigoCabecera());
        } else if (mapeador.existeAtributo("periodo", etiquetaSeccionAnexo) && mapeador.existeAtributo("informante", etiquetaSeccionAnexo)) {
            sentencia = String.format(SQL_SELECT_HISTORIALES_REGISTRO_X_INFORMANTE_PERIODO, nombreEntidad);
            periodo = persistenciaCoreDao.consultarPeriodoPorAnexo(cabeceraATS.getCodigoRigRegistroAnexo());
            consulta = em.createQuery(sentencia);
            consulta.setParameter("informante", cabeceraATS.getIdInformante()).setParameter("periodo", periodo.intValue());
        } else if (mapeador.existeAtributo("codigoPeriodoInfor", etiquetaSeccionAnexo) && mapeador.existeAtributo("rucContribInforman", etiquetaSeccionAnexo)) {
            sentencia = String.format(SQL_SELECT_HISTORIALES_REGISTRO_X_INFORMANTE_PERIODO2, nombreEntidad);
            periodo = persistenciaCoreDao.consultarPeriodoPorAnexo(cabeceraATS.getCodigoRigRegistroAnexo());
            consulta = em.createQuery(sentencia);
            consulta.setParameter("rucContribInforman", cabeceraATS.getIdInformante()).setParameter("codigoPeriodoInfor", String.valueOf(periodo.intValue()));
        } else if (mapeador.existeAtributo("codPeriodo", etiquetaSeccionAnexo) && mapeador.existeAtributo("identificacionInformante", etiquetaSeccionAnexo)) {
            sentencia = String.format(SQL_SELECT_HISTORIALES_REGISTRO_X_CODPERIODO_IDINFORMANTE, nombreEntidad);
            periodo = persistenciaCoreDao.consultarPeriodoPorAnexo(cabeceraATS.getCodigoRigRegistroAnexo());
            consulta = em.createQuery(sentencia);
            consulta.setParameter("codPeriodo", periodo.intValue()).setParameter("idInformante", cabeceraATS.getIdInformante());
        } else {
            // Without any scope attribute, histories are searched by code in two queries. A LIKE
            // on "%-<code>" finds chains, and an exact match finds a history made of a single
            // code, which has no dash. With a code of 12, the first finds "5-12" and the second
            // finds "12".
            sentencia = String.format(SQL_SELECT_HISTORIALES_REGISTRO, nombreEntidad);
            consulta = em.createQuery(sentencia);
            consulta.setParameter(HISTORIAL_REGISTRO_ANEXO, "%" + "-" + codigoAnexoAnterior);

            // se envía a consultar la otra opción para traer los anexo que tiene solo un anexo, sin guión
            List<String> listaConLike = consulta.getResultList();
            // A null result is treated as an empty list so the two results can be merged.
            listaConLike = listaConLike == null ? new ArrayList<String>() : listaConLike;
            sentencia = null;

            sentencia = String.format(SQL_SELECT_HISTORIALES_X_HISTORIAL_IGUAL, nombreEntidad);
            consulta = em.createQuery(sentencia);
            consulta.setParameter(HISTORIAL_REGISTRO_ANEXO, String.valueOf(codigoAnexoAnterior));

            List<String> listaConIgual = consulta.getResultList();
            listaConIgual = listaConIgual == null ? new ArrayList<String>() : listaConIgual;

            listaConLike.addAll(listaConIgual);

            return listaConLike;
        }

        return consulta.getResultList();
    }

    /**
     * Consulta las entidades que tienen en su historial registro uno o mas
     * anexos.
     *
     * @param codigoAnexoAnterior ID del registro anexo
     * @param nombreEntidad la entidad que se consulta
     * @return lista de las entidades que tienen en su historial de registro uno
     * o mas anexos.
     */
    public List<String> consultarHistorialRegAnexoOLD(long codigoAnexoAnterior, String nombreEntidad) {


        String consulta = String.format(SQL_SELECT_HISTORIALES_REGISTRO, nombreEntidad);

        Query query = em.createQuery(consulta);
        // The pattern is "%" followed by the code with no dash, for example "%12" for 12.
        query.setParameter(HISTORIAL_REGISTRO_ANEXO, "%" + codigoAnexoAnterior);

        return query.getResultList();
    }

    /**
     * Consulta si la compra que se especifica el HASH existe.
     *
     * @param codigoCabecera ID del ATS cabecera
     * @param hash hash de entrada
     * @param estadoCarga estado de carga del registro
     * @return compra con HASH, caso contrario, null
     */
    @Override
    public Compra obtenerCompraPorHash(long codigoCabecera, String hash, String estadoCarga) {

        return daoCompras.obtenerPorHash(codigoCabecera, hash, estadoCarga);
    }

    /**
     * Consulta si el recap que se especifica con un HASH existe.
     *
     * @param codigoCabecera ID del ATS cabecera
     * @param hash hash de entrada
     * @param estadoCarga estado de carga del registro
     * @return recap con HASH, caso contrario, null.
     */
    @Override
    public Recap obtenerRecapPorHash(long codigoCabecera, String hash, String estadoCarga) {

        return daoRecaps.obtenerPorHash(codigoCabecera, hash, estadoCarga);
    }

    /**
     * Consultar si el fideicomiso que se especifica con un HASH existe.
     *
     * @param codigoCabecera ID del ATS cabecera
     * @param hash hash de entrada
     * @param estadoCarga estado de carga del registro
     * @return fideicomiso con HASH, caso contrario, null.
     */
    @Override
    public Fideicomiso obtenerFideicomisoPorHash(long codigoCabecera, String hash, String estadoCarga) {

        return daoFideicomisos.obtenerPorHash(codigoCabecera, hash, estadoCarga);
    }

    /**
     * Consulta el valor fideicomiso con un HASH existe.
     *
     * @param hashFideicomiso hash referencial al fideicomiso
     * @param hash hash de entrada
     * @param estadoCarga estado de carga del registro
     * @return valor fideicomiso con HASH, caso contrario, null.
     */
    @Override
    public ValorFideicomiso obtenerValorFideicomisoPorHash(String hashFideicomiso, String hash, String estadoCarga) {

        return daoValoresFideicomisos.obtenerPorHash(hashFideicomiso, hash, estadoCarga);
    }

    /**
     * Consultará si el comprobante retencion que se especifica con un HASH
     * existe.
     *
     * @param hashRendimiento hash del rendimiento
     * @param hash hash de entrada
     * @param estadoCarga estado de carga del registro
     * @return comprobanteRetencion con HASH, caso contrario, null.
     */
    @Override
    public ComprobanteRetencion obtenerComprobanteRetencionPorHash(String hashRendimiento, String hash, String estadoCarga) {

        // Comprobantes are looked up under the hash of their parent rendimiento, not under a
        // header code.
        return daoComprobantesRetencion.obtenerPorHash(hashRendimiento, hash, estadoCarga);
    }

    /**
     * Consulta el monto rendimiento con un HASH existe.
     *
     * @param hashRendimiento hash del Rendimiento
     * @param hash hash de entrada
     * @param estadoCarga estado de carga del registro
     * @return montoRendimiento con HASH, caso contrario, null.
     */
    @Override
    public MontoRendimiento obtenerMontoRendimientoPorHash(String hashRendimiento, String hash, String estadoCarga) {

        return daoMontosRendimiento.obtenerPorHash(hashRendimiento, hash, estadoCarga);
    }

    /**
     * Consulta el comprobante retención con su código.
     *
     * @param codigoComprobantesRetencion código del comprobante retención
     * @return comprobante retención
     */
    @Override
    public ComprobanteRetencion obtenerComprobantePorCodigo(long codigoComprobantesRetencion) {

        return daoComprobantesRetencion.obtenerComprobantePorCodigo(codigoComprobantesRetencion);
    }

    /**
     * Consulta el rendimiento con un HASH existe.
     *
     * @param codigoCabecera ID del ATS cabecera
     * @param hash hash de entrada
     * @param estadoCarga estado de carga del registro
     * @return rendimiento con HASH, caso contrario, null.
     */
    @Override
    public Rendimiento obtenerRendimientoPorHash(long codigoCabecera, String hash, String estadoCarga) {

        return daoRendimientos.obtenerPorHash(codigoCabecera, hash, estadoCarga);
    }

    /**
     * Consulta la compra a modificarse.
     *
     * @param codigoCabeceraAnterior ID de cabecera del anexo anterior
     * @param nuevoCodigoAnexo codigo del anexo modificatorio
     * @param hashRegistro hash del registro a consultar
     * @param datos campos XML con los cuales se modificará el registro
     * existente
     * @param formasPagoNuevas formas de pago a ser añadidas
     * @param formasPagoEliminadas formas de pago a ser eliminadas
     * @throws IllegalAccessException Excepción al tratar de realizar una
     * operación al aplicar reflexión
     * @throws InvocationTargetException excepción que prodruce una llamada
     * indirecta a un método
     * @return Par de una compra
     */
    @Override
    public Par<Compra> modificarCompraExistente(long codigoCabeceraAnterior,
            String nuevoCodigoAnexo,
            String hashRegistro,
            Map<String, String> datos,
            Set<String> formasPagoNuevas,
            Set<String> formasPagoEliminadas)
            throws IllegalAccessException, InvocationTargetException {

        // Only a CDEF compra under the previous header is replaced. If none exists, the method
        // returns null instead of a pair and nothing is written.
        Compra compraExistente = daoCompras.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");
        if (compraExistente == null) {
            return null;
        }

        boolean datosVacios = datos == null || datos.isEmpty();
        boolean formasPagoNuevasVacia = formasPagoNuevas == null || formasPagoNuevas.isEmpty();
        // Null and empty inputs are treated alike. Unlike the other modificar methods, this one
        // accepts a null datos.
        boolean formasPagoEliminadasVacia = formasPagoEliminadas == null || formasPagoEliminadas.isEmpty();

        if (datosVacios && formasPagoNuevasVacia && formasPagoEliminadasVacia) {
            return new Par<>(compraExistente, compraExistente);
        }

        boolean noCambioFormasPago = true;
        String codigosFormasPago = compraExistente.getFormasPago();

        if (!formasPagoNuevasVacia || !formasPagoEliminadasVacia) {

            // Payment forms are stored as one comma-separated string. The LinkedHashSet keeps the
            // stored order, drops repeated codes and puts added codes at the end. For example,
            // "01,20" plus {"19"} minus {"01"} gives "20,19".
            Set<String> formasPagoExistentes = codigosFormasPago == null
                    ? new LinkedHashSet<>()
                    : new LinkedHashSet<>(Arrays.asList(codigosFormasPago.split(",")));

            if (formasPagoNuevasVacia != true) {
                formasPagoExistentes.addAll(formasPagoNuevas);
            }

            if (formasPagoEliminadasVacia != true) {
                formasPagoExistentes.removeAll(formasPagoEliminadas);
            }

            // Null entries are skipped, and an empty set joins to an empty string.
            codigosFormasPago = Joiner.on(',').skipNulls().join(formasPagoExistentes);
            // A change is detected by comparing the joined text with the stored one. Adding a code
            // that is already present leaves noCambioFormasPago true. A stored null never equals
            // the joined string, so any requested addition or removal over a null list counts as a
            // change.
            noCambioFormasPago = codigosFormasPago.equals(compraExistente.getFormasPago());
        }

        // When neither the data nor the payment forms changed, no new version is written and the
        // pair holds the same object twice.
        if (noCambioFormasPago && datosVacios) {
            return new Par<>(compraExistente, compraExistente);
        }
        // The existing version is marked SUS in both state columns and saved before the new
        // version is built from it. From here on, the instance returned by actualizar is the one
        // used.
        compraExistente.setEstado("SUS");
        compraExistente.setEstadoCarga("SUS");
        compraExistente = daoCompras.actualizar(compraExistente);

        // The old hash is read before actualizarCompra builds the new version, because the
        // retentions are relinked from this hash to the new one.
        String hashComprasExistente = compraExistente.getHashCompras();
        Compra compraActualizada = adminModelo.actualizarCompra(compraExistente, datos, nuevoCodigoAnexo);
        // The payment forms are overwritten only when they changed. Otherwise the new version
        // keeps what actualizarCompra gave it.
        if (!noCambioFormasPago) {
            compraActualizada.setFormasPago(codigosFormasPago);
        }
        // The new version is persisted before its retentions are relinked. The relink parses
        // codigoPeriodoInfor with Integer.valueOf, so that field must hold a decimal number or a
        // NumberFormatException is thrown.
        daoCompras.persistir(compraActualizada);

        //actualiza el hashOrigen de las retenciones relacionadas
        daoRetenciones.modificarHashOrigen(compraActualizada.getHashCompras(), hashComprasExistente, "CDEF", compraExistente.getRucContribInforman(), Integer.valueOf(compraExistente.getCodigoPeriodoInfor()));

        // The pair holds the superseded version first and the new version second.
        return new Par<>(compraExistente, compraActualizada);
    }

    /**
     * Modifica el pago
     *
     * @param nuevoHashOrigen HASH del registro origen
     * @param codigoAnexo ID del anexo anterior
     * @param nuevoCodigoAnexo codigo del anexo modificatorio
     * @param hashRegistro hash del registro a consultar
     * @param datos campos XML con los cuales se modificará el registro
     * existente
     * @throws IllegalAccessException Excepción al tratar de realizar una
     * operación al aplicar reflexión
     * @throws InvocationTargetException excepción que prodruce una llamada
     * indirecta a un método
     * @return verdadero si la operación es exitosa.
     */
    @Override
    public boolean modificarPagoExistente(String nuevoHashOrigen, String codigoAnexo, String nuevoCodigoAnexo,
            String hashRegistro, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarPagoExistente() --> Obteniendo pago con HASH %s para sustituir.", hashRegistro));
        }

        boolean respuesta = false;
        // The pago is found by its own hash, the CDEF state and the previous annex code.
        Pago pagoExistente = daoPagos.obtenerPorHash(hashRegistro, "CDEF", codigoAnexo);

        // Returns false and writes nothing when no such pago exists. A true result means a new
        // version was persisted.
        if (pagoExistente == null) {
            return respuesta;
        }

        respuesta = true;

        // Only estadoCarga becomes SUS; estado is left as it was.
        pagoExistente.setEstadoCarga("SUS");
        pagoExistente = daoPagos.actualizar(pagoExistente);

        // The new version is linked to its parent through nuevoHashOrigen.
        Pago pagoActualizado = adminModelo.actualizarPago(pagoExistente, nuevoHashOrigen, datos, nuevoCodigoAnexo);
        daoPagos.persistir(pagoActualizado);

        return respuesta;
    }

    /**
     *
     * @param pago objeto de tipo pago
     */
    @Override
    public void persistirPago(Pago pago) {
        daoPagos.persistir(pago);
    }

    /**
     *
     * @param hashOrigen
     * @param nuevoHashOrigen
     * @param tipoIdInformante
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public void modificarRetencionExistente(String hashOrigen, String nuevoHashOrigen,
            String tipoIdInformante, String nuevoCodigoAnexo,
            String hashRegistro, Map<String, String> datos)
            throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarRetencionExistente() --> Obteniendo retencion con HASH %s para sustituir.", hashRegistro));
        }

        // The retention is looked up under its parent hash and must exist, because the result is
        // used without a null check.
        RetencionOtro retencionExistente = daoRetenciones.obtenerPorHash(hashOrigen, hashRegistro, "CDEF");

        retencionExistente.setEstado("SUS");
        retencionExistente.setEstadoCarga("SUS");

        retencionExistente = daoRetenciones.actualizar(retencionExistente);

        // The new version takes the new parent hash and tipoIdInformante.
        RetencionOtro retencionActualizada = adminModelo.actualizarRetencion(retencionExistente, nuevoHashOrigen, tipoIdInformante, datos, nuevoCodigoAnexo);
        daoRetenciones.persistir(retencionActualizada);
    }

    /**
     *
     * @param nuevoHashCompra
     * @param codigoAnexo
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public void modificarReembolsoExistente(String nuevoHashCompra,
            String codigoAnexo, String nuevoCodigoAnexo,
            String hashRegistro, Map<String, String> datos)
            throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarReembolsoExistente() --> Obteniendo reembolso con HASH %s para sustituir.", hashRegistro));
            log.debug(String.format("nuevoHashCompra %s, codigoAnexo %s, nuevoCodigoAnexo %s, hashRegistro %s", nuevoHashCompra, codigoAnexo, nuevoCodigoAnexo, hashRegistro));
        }
        // The reembolso must exist, because the result is used directly. Only estadoCarga becomes
        // SUS.
        Reembolso reembolsoExistente = daoReembolsos.obtenerPorHash(hashRegistro, "CDEF", codigoAnexo);

        reembolsoExistente.setEstadoCarga("SUS");
        reembolsoExistente = daoReembolsos.actualizar(reembolsoExistente);

        Reembolso reembolsoActualizado = adminModelo.actualizarReembolso(reembolsoExistente, nuevoHashCompra, datos, nuevoCodigoAnexo);
        daoReembolsos.persistir(reembolsoActualizado);

    }

    /**
     *
     * @param codigoCabeceraAnterior
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public void modificarVentaExistente(long codigoCabeceraAnterior,
            String nuevoCodigoAnexo,
            String hashRegistro,
            Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarVentaExistente() --> Obteniendo venta con HASH %s para sustituir.", hashRegistro));
        }

        // The venta must exist, because the result is used directly. Both state columns become
        // SUS.
        Venta ventaExistente = daoVentas.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");

        ventaExistente.setEstado("SUS");
        ventaExistente.setEstadoCarga("SUS");
        ventaExistente = daoVentas.actualizar(ventaExistente);

        Venta ventaActualizada = adminModelo.actualizarVenta(ventaExistente, datos, nuevoCodigoAnexo);
        daoVentas.persistir(ventaActualizada);

    }

    /**
     *
     * @param codigoCabeceraAnterior
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public void modificarVentaEstablecimientoExistente(long codigoCabeceraAnterior,
            String nuevoCodigoAnexo,
            String hashRegistro,
            Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarVentaEstablecimientoExistente() --> Obteniendo ventaEstablecimiento con HASH %s para sustituir.", hashRegistro));
        }

        // The record must exist, because the result is used directly. Only estadoCarga becomes
        // SUS.
        VentaEstablecimiento ventaEstablecimientoExistente = daoVentasEstablecimiento.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");

        ventaEstablecimientoExistente.setEstadoCarga("SUS");
        ventaEstablecimientoExistente = daoVentasEstablecimiento.actualizar(ventaEstablecimientoExistente);

        VentaEstablecimiento ventaEstablecimientoActualizada = adminModelo.actualizarVentaEstablecimiento(ventaEstablecimientoExistente, datos, nuevoCodigoAnexo);
        daoVentasEstablecimiento.persistir(ventaEstablecimientoActualizada);

    }

    /**
     *
     * @param codigoCabeceraAnterior
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public void modificarExportacionExistente(long codigoCabeceraAnterior,
            String nuevoCodigoAnexo,
            String hashRegistro,
            Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarExportacionExistente() --> Obteniendo exportacion con HASH %s para sustituir.", hashRegistro));
        }

        // The exportacion must exist, because the result is used directly. Both state columns
        // become SUS.
        Exportacion exportacionExistente = daoExportaciones.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");

        exportacionExistente.setEstado("SUS");
        exportacionExistente.setEstadoCarga("SUS");
        exportacionExistente = daoExportaciones.actualizar(exportacionExistente);

        Exportacion exportacionActualizada = adminModelo.actualizarExportacion(exportacionExistente, datos, nuevoCodigoAnexo);
        daoExportaciones.persistir(exportacionActualizada);
    }

    /**
     *
     * @param codigoCabeceraAnterior
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @return Par<Recap>
     */
    @Override
    public Par<Recap> modificarRecapExistente(long codigoCabeceraAnterior,
            String nuevoCodigoAnexo,
            String hashRegistro,
            Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarRecapExistente() --> Obteniendo recap con HASH %s para sustituir.", hashRegistro));
        }

        Recap recapExistente = daoRecaps.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");

        // datos must not be null. An empty map means no change: no state is touched and the pair
        // holds the same object twice.
        if (datos.isEmpty()) {
            return new Par<>(recapExistente, recapExistente);
        }

        recapExistente.setEstado("SUS");
        recapExistente.setEstadoCarga("SUS");
        recapExistente = daoRecaps.actualizar(recapExistente);

        Recap recapActualizado = adminModelo.actualizarRecap(recapExistente, datos, nuevoCodigoAnexo);
        daoRecaps.persistir(recapActualizado);

        return new Par<>(recapExistente, recapActualizado);
    }

    /**
     *
     * @param codigoCabeceraAnterior
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @return Par<Fideicomiso>
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public Par<Fideicomiso> modificarFideicomisoExistente(long codigoCabeceraAnterior, String nuevoCodigoAnexo,
            String hashRegistro, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarFideicomisoExistente() --> Obteniendo fideicomiso con HASH %s para sustituir.", hashRegistro));
        }

        Fideicomiso fideicomisoExistente = daoFideicomisos.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");

        // datos must not be null. An empty map returns the existing fideicomiso twice without
        // changing its state.
        if (datos.isEmpty()) {
            return new Par<>(fideicomisoExistente, fideicomisoExistente);
        }

        fideicomisoExistente.setEstadoCarga("SUS");
        fideicomisoExistente.setEstado("SUS");
        fideicomisoExistente = daoFideicomisos.actualizar(fideicomisoExistente);

        Fideicomiso fideicomisoActualizado = adminModelo.actualizarFideicomiso(fideicomisoExistente, datos, nuevoCodigoAnexo);
        daoFideicomisos.persistir(fideicomisoActualizado);

        return new Par<>(fideicomisoExistente, fideicomisoActualizado);
    }

    /**
     *
     * @param hashFideicomiso
     * @param codigoAnexo
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @return Par<ValorFideicomiso>
     */
    @Override
    public Par<ValorFideicomiso> modificarValorFideicomisoExistente(String hashFideicomiso, String codigoAnexo,
            String nuevoCodigoAnexo, String hashRegistro, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarValorFideicomisoExistente() --> Obteniendo valorFideicomiso con HASH %s para sustituir.", hashRegistro));
        }

        ValorFideicomiso valorFideicomisoExistente = daoValoresFideicomisos.obtenerPorHash(hashFideicomiso, hashRegistro, "CDEF");

        // datos must not be null. An empty map returns the existing value twice without changing
        // its state.
        if (datos.isEmpty()) {
            return new Par<>(valorFideicomisoExistente, valorFideicomisoExistente);
        }

        valorFideicomisoExistente.setEstadoCarga("SUS");
        valorFideicomisoExistente.setEstado("SUS");
        valorFideicomisoExistente = daoValoresFideicomisos.actualizar(valorFideicomisoExistente);

        ValorFideicomiso valorFideicomisoActualizado = adminModelo.actualizarValorFideicomiso(valorFideicomisoExistente, datos, nuevoCodigoAnexo);
        daoValoresFideicomisos.persistir(valorFideicomisoActualizado);

        return new Par<>(valorFideicomisoExistente, valorFideicomisoActualizado);
    }

    /**
     *
     * @param codigoCabeceraAnterior
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public void modificarAnuladoExistente(long codigoCabeceraAnterior,
            String nuevoCodigoAnexo,
            String hashRegistro,
            Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarAnuladoExistente() --> Obteniendo anulado con HASH %s para sustituir.", hashRegistro));
        }

        // The anulado must exist, because the result is used directly. Both state columns become
        // SUS.
        ComprobanteAnulado anuladoExistente = daoAnulados.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");

        anuladoExistente.setEstado("SUS");
        anuladoExistente.setEstadoCarga("SUS");
        anuladoExistente = daoAnulados.actualizar(anuladoExistente);

        ComprobanteAnulado anuladoActualizado = adminModelo.actualizarComprobanteAnulado(anuladoExistente, datos, nuevoCodigoAnexo);
        daoAnulados.persistir(anuladoActualizado);

    }

    /**
     * Modifica el Rendimiento; si se informa el campo retenido, obtiene la
     * información de la transacción desde el administrador de catálogos de ats.
     *
     * @param codigoCabeceraAnterior
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @return Par<Rendimiento>
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public Par<Rendimiento> modificarRendimientoExistente(long codigoCabeceraAnterior,
            String nuevoCodigoAnexo,
            String hashRegistro,
            Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarRendimientoExistente() --> Obteniendo rendimiento con HASH %s para sustituir.", hashRegistro));
        }

        Rendimiento rendimientoExistente = daoRendimientos.obtenerPorHash(codigoCabeceraAnterior, hashRegistro, "CDEF");

        if (datos.isEmpty()) {
            return new Par<>(rendimientoExistente, rendimientoExistente);
        }

        rendimientoExistente.setEstado("SUS");
        rendimientoExistente.setEstadoCarga("SUS");
        rendimientoExistente = daoRendimientos.actualizar(rendimientoExistente);

        SecuencialesTransacciones infoTransaccion = null;
        // The catalog lookup runs only when retenido is among the changed fields. Otherwise
        // actualizarRendimiento receives null transaction info.
        if (datos.containsKey("retenido")) {
            infoTransaccion = adminCatalogo.obtenerInfoTransaccion(datos.get("retenido"), String.valueOf(6));
        }

        Rendimiento rendimientoActualizado = adminModelo.actualizarRendimiento(rendimientoExistente, infoTransaccion, datos, nuevoCodigoAnexo);
        daoRendimientos.persistir(rendimientoActualizado);

        return new Par<>(rendimientoExistente, rendimientoActualizado);
    }

    /**
     *
     * @param hashRendimiento
     * @param codigoAnexo
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @return Par<ComprobanteRetencion>
     *
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public Par<ComprobanteRetencion> modificarComprobanteRetencionExistente(String hashRendimiento, String codigoAnexo,
            String nuevoCodigoAnexo, String hashRegistro, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarComprobanteRetencionExistente() --> Obteniendo comprobanteRetencion con HASH %s para sustituir.", hashRegistro));
        }

        ComprobanteRetencion comprobanteExistente = daoComprobantesRetencion.obtenerPorHash(hashRendimiento, hashRegistro, "CDEF");

        // datos must not be null. An empty map returns the existing comprobante twice.
        if (datos.isEmpty()) {
            return new Par<>(comprobanteExistente, comprobanteExistente);
        }

        // Only estadoCarga becomes SUS; estado is left as it was.
        comprobanteExistente.setEstadoCarga("SUS");
        comprobanteExistente = daoComprobantesRetencion.actualizar(comprobanteExistente);

        ComprobanteRetencion comprobanteActualizado = adminModelo.actualizarComprobanteRetencion(comprobanteExistente, datos, nuevoCodigoAnexo);
        daoComprobantesRetencion.persistir(comprobanteActualizado);

        return new Par<>(comprobanteExistente, comprobanteActualizado);
    }

    /**
     *
     * @param hashRendimiento
     * @param codigoAnexo
     * @param nuevoCodigoAnexo
     * @param tipoRendimiento
     * @param hashRegistro
     * @param datos
     * @return boolean
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public boolean modificarMontoRendimientoExistente(String hashRendimiento, String codigoAnexo,
            String nuevoCodigoAnexo, String tipoRendimiento, String hashRegistro,
            Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarMontoRendimientoExistente() --> Obteniendo montoRendimiento-rendimiento con HASH %s para sustituir.", hashRegistro));
        }

        boolean respuesta = false;
        // The lookup is also filtered by tipoRendimiento. Unlike the pair-returning variant, an
        // empty datos still writes a new version.
        MontoRendimiento montoExistente = daoMontosRendimiento.obtenerPorHash(hashRendimiento, hashRegistro, "CDEF", tipoRendimiento);

        if (montoExistente == null) {
            return respuesta;
        }

        respuesta = true;

        montoExistente.setEstadoCarga("SUS");
        montoExistente = daoMontosRendimiento.actualizar(montoExistente);

        MontoRendimiento montoActualizado = adminModelo.actualizarMontoRendimiento(montoExistente, datos, nuevoCodigoAnexo);
        daoMontosRendimiento.persistir(montoActualizado);

        return respuesta;
    }

    /**
     *
     * @param montoRendimiento
     */
    @Override
    public void persistirMontoRendimiento(MontoRendimiento montoRendimiento) {

        daoMontosRendimiento.persistir(montoRendimiento);
    }

    /**
     *
     * @param codigoComprobanteRetencion
     * @param nuevoComprobanteRetencion
     * @param codigoAnexo
     * @param nuevoCodigoAnexo
     * @param hashRegistro
     * @param datos
     * @return Par<MontoRendimiento>
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Override
    public Par<MontoRendimiento> modificarMontoRendimientoExistente(long codigoComprobanteRetencion, ComprobanteRetencion nuevoComprobanteRetencion,
            String codigoAnexo, String nuevoCodigoAnexo, String hashRegistro, Map<String, String> datos)
            throws IllegalAccessException, InvocationTargetException {

        if (log.isDebugEnabled()) {
            log.debug(String.format("modificarMontoRendimientoExistente() --> Obteniendo montoRendimiento-comprobante con HASH %s para sustituir.", hashRegistro));
        }

        // The monto is looked up under the comprobante code rather than a parent hash.
        MontoRendimiento montoExistente = daoMontosRendimiento.obtenerPorHash(codigoComprobanteRetencion, hashRegistro, "CDEF");

        if (datos.isEmpty()) {
            return new Par<>(montoExistente, montoExistente);
        }

        montoExistente.setEstadoCarga("SUS");
        montoExistente = daoMontosRendimiento.actualizar(montoExistente);

        MontoRendimiento montoActualizado = adminModelo.actualizarMontoRendimiento(montoExistente, datos, nuevoCodigoAnexo);
        // The new version is attached to the replacement comprobante, so it does not stay linked
        // to the superseded one.
        montoActualizado.setComprobanteRetencion(nuevoComprobanteRetencion);
        daoMontosRendimiento.persistir(montoActualizado);

        return new Par<>(montoExistente, montoActualizado);
    }

    /**
     *
     * @param listaCompras
     * @param listaDebitosCreditos
     * @param listaPagos
     * @param listaRetenciones
     * @param listaReembolsos
     */
    @Override
    public void registrarInformacionCompras(List<Compra> listaCompras, List<DebitoCredito> listaDebitosCreditos,
            List<Pago> listaPagos, List<RetencionOtro> listaRetenciones, List<Reembolso> listaReembolsos) {

        // Parents are persisted before their dependent rows. The lists are cleared only after
        // every persist returns, which empties the caller's lists for the next batch, so they must
        // be modifiable. If a persist throws, the lists keep their contents.
        daoCompras.persistirCompras(listaCompras);
        daoDebitosCreditos.persistirDebitosCreditos(listaDebitosCreditos);

        daoPagos.persistirPagos(listaPagos);
        daoRetenciones.persistirRetenciones(listaRetenciones);
        daoReembolsos.persistirReembolsos(listaReembolsos);

        listaCompras.clear();
        listaDebitosCreditos.clear();
        listaPagos.clear();
        listaRetenciones.clear();
        listaReembolsos.clear();
    }

    /**
     *
     * @param listaVentas
     * @param listaDebitosCreditos
     * @param listaCompensaciones
     */
    @Override
    public void registrarInformacionVentas(List<Venta> listaVentas, List<DebitoCredito> listaDebitosCreditos, List<Compensacion> listaCompensaciones) {

        // Ventas go in before their debits, credits and compensations. The lists are emptied only
        // after all three persists return.
        daoVentas.persistirVentas(listaVentas);
        daoDebitosCreditos.persistirDebitosCreditos(listaDebitosCreditos);
        daoCompensaciones.persistirCompensaciones(listaCompensaciones);

        listaVentas.clear();
        listaDebitosCreditos.clear();
        listaCompensaciones.clear();
    }

    /**
     *
     * @param listaVentasEstablecimiento
     */
    @Override
    public void registrarInformacionVentasEstablecimiento(List<VentaEstablecimiento> listaVentasEstablecimiento) {

        daoVentasEstablecimiento.persistirVentasEstablecimiento(listaVentasEstablecimiento);
        listaVentasEstablecimiento.clear();
    }

    /**
     *
     * @param listaExportaciones
     * @param listaPagos
     */
    @Override
    public void registrarInformacionExportaciones(List<Exportacion> listaExportaciones, List<Pago> listaPagos) {

        daoExportaciones.persistirExportaciones(listaExportaciones);
        daoPagos.persistirPagos(listaPagos);

        listaExportaciones.clear();
        listaPagos.clear();
    }

    /**
     *
     * @param listaRecaps
     * @param listaPagos
     * @param listaRetenciones
     * @param listaCompensaciones
     */
    @Override
    public void registrarInformacionRecaps(List<Recap> listaRecaps, List<Pago> listaPagos,
            List<RetencionOtro> listaRetenciones, List<Compensacion> listaCompensaciones) {

        daoRecaps.persistirRecaps(listaRecaps);
        daoPagos.persistirPagos(listaPagos);
        daoRetenciones.persistirRetenciones(listaRetenciones);
        daoCompensaciones.persistirCompensaciones(listaCompensaciones);

        listaRecaps.clear();
        listaPagos.clear();
        listaRetenciones.clear();
        listaCompensaciones.clear();
    }

    /**
     *
     * @param listaFideicomisos
     * @param listaValoresFideicomisos
     * @param listaPagos
     */
    @Override
    public void registrarInformacionFideicomisos(List<Fideicomiso> listaFideicomisos, List<ValorFideicomiso> listaValoresFideicomisos,
            List<Pago> listaPagos) {

        daoFideicomisos.persistirFideicomisos(listaFideicomisos);
        daoValoresFideicomisos.persistirValoresFideicomisos(listaValoresFideicomisos);
        daoPagos.persistirPagos(listaPagos);

        listaFideicomisos.clear();
        listaValoresFideicomisos.clear();
        listaPagos.clear();
    }

    /**
     *
     * @param listaAnulados
     */
    @Override
    public void registrarInformacionAnulados(List<ComprobanteAnulado> listaAnulados) {
        daoAnulados.persistirComprobantesAnulados(listaAnulados);

        listaAnulados.clear();
    }

    /**
     *
     * @param listaRendimientos
     * @param listaComprobantesRetencion
     * @param listaMontosRendimientos
     * @param listaRetenciones
     * @param listaPagos
     */
    @Override
    public void registrarInformacionRendimientos(List<Rendimiento> listaRendimientos, List<ComprobanteRetencion> listaComprobantesRetencion,
            List<MontoRendimiento> listaMontosRendimientos, List<RetencionOtro> listaRetenciones, List<Pago> listaPagos) {

        // The order is rendimientos, pagos, comprobantes, montos, retenciones, so comprobantes
        // exist before the montos that reference them.
        daoRendimientos.persistirRendimientos(listaRendimientos);
        daoPagos.persistirPagos(listaPagos);
        daoComprobantesRetencion.persistirComprobantesRetencion(listaComprobantesRetencion);
        daoMontosRendimiento.persistirMontosRendimiento(listaMontosRendimientos);
        daoRetenciones.persistirRetenciones(listaRetenciones);

        listaRendimientos.clear();
        listaPagos.clear();
        listaComprobantesRetencion.clear();
        listaMontosRendimientos.clear();
        listaRetenciones.clear();
    }
}
