/*
 * Central access point for tax-annex catalog data: a process-wide singleton that loads many
 * catalog managers from one database connection and then answers lookups against them. Callers
 * first obtain the instance with crearInstancia and call inicializarCatalogos once; every lookup
 * method dereferences a manager field assigned during that initialization, so calling one
 * beforehand fails with a NullPointerException. Lookups either delegate to a manager with a
 * MultiKey or plain code, or scan a loaded list for a row whose value and validity dates cover the
 * requested date.
 */
package ec.gob.sri.anexo.ats.persistencia.catalogo;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.util.Constantes;
import ec.gob.sri.anexo.catalogo.api.carga.AdministradorCatalogos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministracionCargaParamRetBananoTarifaImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaCatalogosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaDistritosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaPaisesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaParaisoFiscalImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRegimenesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRetencionDividendosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSustentoComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaUbicacionesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministrarCargaComprobantesImpl;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;
import ec.gob.sri.anexo.catalogo.modelo.ItemComprobantesValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemRegimenAduaneroValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ParaisoFiscal;
import ec.gob.sri.anexo.catalogo.modelo.ParametrosRetencionBananoTarifa;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

public final class UtilCatalogos {

    private static final Logger logger = Logger.getLogger(UtilCatalogos.class);
    /**
     * Operative code passed to the generic catalog manager during initialization, so it loads only
     * the catalogs tied to this code.
     */
    private static final String CODIGO_OPERATIVO = "IVA";
    /**
     * Catalog mnemonics used as the first argument to the generic manager's getValor,
     * getValoresCatalogo and verificarValorDetalle calls; they are public so other classes can
     * query the same catalogs directly.
     */
    public static final String CAT_TARJETAS_CREDITO = "TARJCRED";
    public static final String CAT_PORCENTAJE_IVA = "PORCIVA";
    public static final String CAT_TIPOS_PAGO = "TIPOSPAGO";
    public static final String CAT_TIPOS_FIDEICOMISOS = "TIPOFIDE";
    public static final String CAT_EXPORTACION_DE = "TIPOSEXP";
    public static final String CAT_TIPOS_PROVEEDORES = "TIPOSIDPROV";
    public static final String CAT_FORMAS_PAGO = "FORMPAGO";
    public static final String CAT_DISTRITOS = "DISTRITOS";
    public static final String CAT_TIPOS_EMISIONES_COMPROBANTES = "TIPOEMISION";
    public static final String CAT_COMPENSACIONES = "COMPENSACIONES";
    public static final String CAT_TIPOS_INGRESOS_DEL_EXTERIOR = "TIPOINGRESOEXT";
    public static final String CAT_TIPOS_ESTABLECIMIENTOS = "TIPOESTABLECIMIENTO";
    public static final String CAT_PORCENTAJE_COMPENSACION = "PORCENTAJE_COMPENSAC";

    /**
     * Separate locks: one guards creation of the singleton, the other serializes whole catalog
     * initializations so two loads never interleave their field assignments.
     */
    private static final Object bloqueoInstancia = new Object();
    private static final Object bloqueoCatalogos = new Object();
    private static UtilCatalogos instancia;

    /**
     * Manager references, null until inicializarCatalogos assigns them; inicializarCatalogos and
     * inicializarCatalogosATS assign every one of them, replacing whatever a setter stored
     * earlier.
     */
    private AdministradorCatalogos administradorCatalogos;
    private AdministradorCargaPaisesImpl adminPais;
    private AdministradorCargaUbicacionesImpl administradorUbicaciones;
    private AdministradorCargaDistritosImpl admDistritos;
    private AdministradorCargaRegimenesImpl admRegimenes;
    private AdministradorCargaSecuencialesComprobantesImpl admSecuencialesComprobantes;
    private AdministradorCargaSecuencialesImpl admSecuenciales;
    private AdministradorCargaSustentoComprobantesImpl admSustentoComprobantes;
    private AdministrarCargaComprobantesImpl admComprobantes;
    private AdministradorCargaConceptosRetencionImpl administradorCargaConceptosRetencion;
    private AdministradorCargaRetencionDividendosImpl administradorCargaRetencionDividendos;
    private AdministracionCargaParamRetBananoTarifaImpl administracionCargaParamRetBananoTarifa;
    private AdministradorCargaParaisoFiscalImpl administradorCargaParaisoFiscalImpl;
    
    /**
     * Injects a dividend-retention manager; a later call to inicializarCatalogos overwrites this
     * field with the instance obtained for the given source.
     */
    public void setAdministradorCargaRetencionDividendos(AdministradorCargaRetencionDividendosImpl administradorCargaRetencionDividendos) {
        this.administradorCargaRetencionDividendos = administradorCargaRetencionDividendos;
    }

    public void setAdministracionCargaParamRetBananoTarifa(AdministracionCargaParamRetBananoTarifaImpl administracionCargaParamRetBananoTarifa) {
        this.administracionCargaParamRetBananoTarifa = administracionCargaParamRetBananoTarifa;
    }

    /**
     * Private so the only way to get an instance is crearInstancia.
     */
    private UtilCatalogos() {
    }

    /**
     * Creation and null check run under bloqueoInstancia, so concurrent first calls still produce
     * exactly one instance; later calls return the same object.
     */
    public static UtilCatalogos crearInstancia() {
        synchronized (bloqueoInstancia) {
            if (instancia == null) {
                instancia = new UtilCatalogos();
            }
        }
        return instancia;
    }

    /**
     * Builds a two-part key in the order (sequential code, transaction type); swapping the
     * arguments queries a different key.
     */
    public boolean existeSecuencialTransaccion(String codigoSecuencialTrans, String codigoTipoTrans) {
        MultiKey mk = new MultiKey(codigoSecuencialTrans, codigoTipoTrans);
        return admSecuenciales.verificar(mk);
    }

    /**
     * The code is parsed with Integer.parseInt, so a non-numeric or null string throws
     * NumberFormatException before any lookup happens.
     */
    public ItemComprobantesValidacion obtenerComprobante(String codigoTipoComprobante) {
        return admComprobantes.getObjeto(Integer.parseInt(codigoTipoComprobante));
    }

    /**
     * Uses the same key layout as existeSecuencialTransaccion, so a true answer there means this
     * lookup is backed by the same entry.
     */
    public SecuencialesTransacciones obtenerInfoTransaccion(String codigoSecuencialTransaccion, String codigoTipoTransaccion) {
        MultiKey datos = new MultiKey(codigoSecuencialTransaccion, codigoTipoTransaccion);
        return admSecuenciales.getObjeto(datos);
    }

    /**
     * Key order is (sequential code, voucher type, transaction type); the existeComprobante*
     * methods below reuse this manager with other values in the first and third positions.
     */
    public ItemSecuencialComprobanteValidacion obtenerTipoComprobante(String codigoSecuencialTrans, String codigoTipoComprobante, String codigoTipoTrans) {
        MultiKey mk = new MultiKey(codigoSecuencialTrans, codigoTipoComprobante, codigoTipoTrans);
        return admSecuencialesComprobantes.getObjeto(mk);
    }

    /**
     * Pure delegation; the period and micro-enterprise flag are passed through as strings, and
     * GetObjetoException from the manager propagates unchanged.
     */
    public ItemConceptosRetencionValidacion obtenerRetencion(String numeroCampo, String mesPeriodo, String anioPeriodo, String esMicroEmpresa) throws GetObjetoException {
        return administradorCargaConceptosRetencion.getObjetoConDatos(numeroCampo, mesPeriodo, anioPeriodo, esMicroEmpresa);
    }

    /**
     * Returns a single parameter row for the map key, field number and box count, while
     * getListaObjetoConDatos returns every matching row for the same inputs.
     */
    public ParametrosRetencionBananoTarifa obtenerParametrosBananoPorCodigoRetencion(Long claveMapa, String numeroCampo, long numeroCajas) throws GetObjetoException {
        return this.administracionCargaParamRetBananoTarifa.getObjetoConDatos(claveMapa, numeroCampo, numeroCajas);
    }

    public List<ParametrosRetencionBananoTarifa> getListaObjetoConDatos(Long claveMapa, String numeroCampo, long numeroCajas) throws GetObjetoException {
        return this.administracionCargaParamRetBananoTarifa.getListaObjetoConDatos(claveMapa, numeroCampo, numeroCajas);
    }

    /**
     * Scans the loaded rows in list order and returns the first whose taxable-base range and
     * validity dates both contain the inputs, or null when none does.
     */
    public ItemRetencionDividendos obtenerRetencionDividendosPorBaseImponible(BigDecimal baseImponible, Calendar fechaRegistroComprobante) throws GetObjetoException {
        for (ItemRetencionDividendos itemRetencion : this.administradorCargaRetencionDividendos.getLista()) {
            // A row without an end date is compared against the current moment, so an open-ended
            // row only matches registration dates up to now.
            Calendar fechaHastaAComparar = Calendar.getInstance();
            if (itemRetencion.getFechaHasta() != null) {
                fechaHastaAComparar = itemRetencion.getFechaHasta();
            }
            // Every bound is inclusive: with a row spanning 0 to 10000 from some start date and an
            // open end, a base of 10000 registered after that start and before now matches, while
            // 10000.01 does not.
            if (baseImponible.compareTo(itemRetencion.getFraccionBasica()) >= 0
                    && baseImponible.compareTo(itemRetencion.getExcesoHasta()) <= 0
                    && itemRetencion.getFechaDesde().compareTo(fechaRegistroComprobante) <= 0
                    && fechaHastaAComparar.compareTo(fechaRegistroComprobante) >= 0) {

                return itemRetencion;
            }
        }
        return null;
    }

    /**
     * Returns whatever map the tax-haven manager builds for the declaration date, keyed by country
     * code.
     */
    public Map<Long, ParaisoFiscal> obtenerParaisosFiscalesPorFechaDeDeclaracion(LocalDate fechaDeclaracion) {
        return administradorCargaParaisoFiscalImpl.obtenerParaisosFiscalesPorFechaDeclaracion(fechaDeclaracion);
    }

    /**
     * Wraps the manager's nullable result, so an unknown country or date yields Optional.absent
     * instead of null.
     */
    public Optional<ParaisoFiscal> obtenerParaisoFiscalPorCodigo(LocalDate fechaDeclaracion, Long codigoPais) {
        return Optional.fromNullable(administradorCargaParaisoFiscalImpl.obtenerPorCodigo(fechaDeclaracion, codigoPais));
    }

    /**
     * Performs the same lookup as obtenerParaisoFiscalPorCodigo and only reports whether a row
     * came back.
     */
    public boolean existeParaisoFiscalPorCodigo(LocalDate fechaDeclaracion, Long codigoPais) {
        ParaisoFiscal paraisoFiscal = administradorCargaParaisoFiscalImpl.obtenerPorCodigo(fechaDeclaracion, codigoPais);
        return paraisoFiscal != null;
    }

    /**
     * An absent catalog detail yields an empty string instead of null, so callers can display the
     * result directly.
     */
    public String obtenerNombreDetalleCatalogo(String nemonicoCatalogo, String valorElemento) {
        RigDetalleCatalogo valor = administradorCatalogos.getValor(nemonicoCatalogo, valorElemento);
        return valor == null ? "" : valor.getNombreDetalleCatalogo();
    }

    /**
     * Unlike obtenerNombreDetalleCatalogo, this returns null when the detail does not exist.
     */
    public RigDetalleCatalogo obtenerDetalleCatalogo(String nemonicoCatalogo, String valorElemento) {
        return administradorCatalogos.getValor(nemonicoCatalogo, valorElemento);
    }

    /**
     * Loads the generic catalogs, countries and geographic locations, then the annex-specific
     * managers, all from the given connection and source. The connection is always closed on exit,
     * including on failure, so the caller must not use it afterwards.
     */
    public void inicializarCatalogos(Connection conexion, FuenteEnum fuente) throws SQLException {
        logger.info("inicializarCatalogos() --> Inicializando los catalogos para el Anexo ATS" + fuente.getDescripcion());
        // Holding bloqueoCatalogos across the whole load keeps a second initialization from mixing
        // managers from different sources.
        synchronized (bloqueoCatalogos) {
            try {
                administradorCatalogos = AdministradorCargaCatalogosImpl.getInstancia(fuente);
                adminPais = AdministradorCargaPaisesImpl.getInstancia(fuente);
                administradorUbicaciones = AdministradorCargaUbicacionesImpl.getInstancia(fuente);
                // The three base managers are obtained before any is loaded, and the generic
                // catalogs are filtered by CODIGO_OPERATIVO.
                administradorCatalogos.inicializarCatalogosPorAnexo(conexion, CODIGO_OPERATIVO, fuente);
                adminPais.inicializarPaises(conexion);
                administradorUbicaciones.inicializarUbicaciones(conexion);
                // A false result means a manager instance could not be obtained; this is turned
                // into an IllegalStateException, and the connection is still closed by the finally
                // block.
                if (!inicializarCatalogosATS(fuente, conexion)) {
                    throw new IllegalStateException("No se obtuvieron las instancias de los catalogos de ATS");
                }
            } finally {
                if (conexion != null) {
                    try {
                        conexion.close();
                    } catch (SQLException e) {
                        logger.error("incializarCatalogos() --> NO se ha podido cerrar la conexion");
                    }
                }
            }
        }
    }

    /**
     * Obtains and loads each annex manager in turn. An InstaciacionExcepcion at any step is logged
     * and turns the result into false; managers already assigned keep their new instances, and
     * later fields keep their previous values. An SQLException from any load propagates to the
     * caller.
     */
    private boolean inicializarCatalogosATS(FuenteEnum fuente, Connection conexion) throws SQLException {
        boolean resultado;
        try {
            admDistritos = AdministradorCargaDistritosImpl.getInstancia(fuente);
            admDistritos.inicializar(conexion);

            admRegimenes = AdministradorCargaRegimenesImpl.getInstancia(fuente);
            admRegimenes.inicializar(conexion);

            admSecuencialesComprobantes = AdministradorCargaSecuencialesComprobantesImpl.getInstancia(fuente);
            admSecuencialesComprobantes.inicializar(conexion);

            admSecuenciales = AdministradorCargaSecuencialesImpl.getInstancia(fuente);
            admSecuenciales.inicializar(conexion);

            admSustentoComprobantes = AdministradorCargaSustentoComprobantesImpl.getInstancia(fuente);
            admSustentoComprobantes.inicializar(conexion);

            admComprobantes = AdministrarCargaComprobantesImpl.getInstancia(fuente);
            admComprobantes.inicializar(conexion);

            administradorCargaConceptosRetencion = AdministradorCargaConceptosRetencionImpl.getInstancia(fuente);
            administradorCargaConceptosRetencion.inicializar(conexion);

            administradorCargaRetencionDividendos = AdministradorCargaRetencionDividendosImpl.getInstancia(fuente);
            administradorCargaRetencionDividendos.inicializar(conexion);

            administracionCargaParamRetBananoTarifa = AdministracionCargaParamRetBananoTarifaImpl.getInstancia(fuente);
            administracionCargaParamRetBananoTarifa.inicializar(conexion);
            
            administradorCargaParaisoFiscalImpl = AdministradorCargaParaisoFiscalImpl.getInstancia(fuente);
            administradorCargaParaisoFiscalImpl.inicializar(conexion);
            resultado = true;

        } catch (InstaciacionExcepcion e) {
            // The exception is not rethrown; the caller sees only the false result.
            logger.error("Error al obtener instancia de los catalogos de ATS", e);
            resultado = false;
        }

        return resultado;
    }

    /**
     * Copies code to description into a TreeMap, so entries come back sorted by code; if two
     * countries share a code, the later one overwrites the earlier, and an empty list gives an
     * empty map.
     */
    public Map<String, String> obtenerPaises() {
        final Map<String, String> respuesta = new TreeMap<String, String>();
        final List<AdmPais> paises = adminPais.getListaPaises();
        for (AdmPais admPais : paises) {
            respuesta.put(admPais.getCodigo(), admPais.getDescripcion());
        }
        return respuesta;
    }

    /**
     * Delegates the existence check to the country manager without building the map.
     */
    public boolean existePais(String codigoPais) {
        return adminPais.verificarPais(codigoPais);
    }

    /**
     * Same copy into a TreeMap as obtenerPaises, sorted by code, for the provinces list.
     */
    public Map<String, String> obtenerProvincias() {
        final Map<String, String> respuesta = new TreeMap<String, String>();
        final List<AdmUbicacionesGeograficas> provincias = administradorUbicaciones.getProvincias();
        for (AdmUbicacionesGeograficas admUbicacionesGeograficas : provincias) {
            respuesta.put(admUbicacionesGeograficas.getCodigo(), admUbicacionesGeograficas.getDescripcion());
        }
        return respuesta;
    }

    /**
     * Children of the given province, sorted by code; an unknown province code gives whatever list
     * the manager returns for it, copied as-is.
     */
    public Map<String, String> obtenerCantonesPorProvincia(String codigoProvincia) {
        final Map<String, String> respuesta = new TreeMap<String, String>();
        final List<AdmUbicacionesGeograficas> cantones = administradorUbicaciones.getCantonesPorProvincia(codigoProvincia);
        for (AdmUbicacionesGeograficas admUbicacionesGeograficas : cantones) {
            respuesta.put(admUbicacionesGeograficas.getCodigo(), admUbicacionesGeograficas.getDescripcion());
        }
        return respuesta;
    }

    /**
     * Children of the given canton, copied into a code-sorted map like the other location lookups.
     */
    public Map<String, String> obtenerParroquiasPorCanton(String codigoCanton) {
        final Map<String, String> respuesta = new TreeMap<String, String>();
        final List<AdmUbicacionesGeograficas> parroquias = administradorUbicaciones.getParroquiasPorCanton(codigoCanton);
        for (AdmUbicacionesGeograficas admUbicacionesGeograficas : parroquias) {
            respuesta.put(admUbicacionesGeograficas.getCodigo(), admUbicacionesGeograficas.getDescripcion());
        }
        return respuesta;
    }

    /**
     * Finds the VAT rate whose validity covers the first day of the given month and returns it
     * divided by Constantes.CIEN, or null when no catalog row covers that day.
     */
    public BigDecimal obtenerPorcentajeIVA(int anio, int mes) {
        final Calendar calendario = GregorianCalendar.getInstance();
        // Months are 1-based in the parameters but 0-based in Calendar, so mes 1 becomes index 0
        // and mes 12 becomes index 11.
        calendario.set(anio, mes - 1, 1, 0, 0, 0);
        BigDecimal porcentaje = null;
        final Date fechaPeriodo = calendario.getTime();

        final Map<String, RigDetalleCatalogo> porcentajesIVA = administradorCatalogos.getValoresCatalogo(CAT_PORCENTAJE_IVA);

        for (RigDetalleCatalogo detallePorcentaje : porcentajesIVA.values()) {
            // getTime has already produced a separate Date for the period, so the calendar can be
            // cleared and reused for each row's end date.
            calendario.clear();
            // Sin fecha de fin, el porcentaje se considera vigente hasta 2050
            if (detallePorcentaje.getFechaFin() == null) {
                calendario.set(2050, 0, 1, 0, 0, 0);
            } else {
                calendario.setTime(detallePorcentaje.getFechaFin());
                // Adding one day to the stored end date gives an exclusive bound, so the whole
                // last day of the row still counts as inside its period.
                calendario.add(GregorianCalendar.DATE, 1);
            }
            Date fechaInicioSiguientePeriodo = calendario.getTime();

            // The test is a half-open interval: start date inclusive, the computed next-period
            // start exclusive; the first matching row in the map's iteration order wins.
            if (fechaPeriodo.before(fechaInicioSiguientePeriodo) && !fechaPeriodo.before(detallePorcentaje.getFechaIncio())) {
                porcentaje = detallePorcentaje.getValorNumerico();
                break;
            }
        }
        // Returns null rather than a default rate when nothing matched.
        return (porcentaje == null ? null : porcentaje.divide(Constantes.CIEN));
    }

    /**
     * Parses the code as an integer like obtenerComprobante, so a non-numeric value throws
     * NumberFormatException.
     */
    public boolean existeSecuencialComprobante(String codigoComprobante) {
        return admComprobantes.verificar(Integer.parseInt(codigoComprobante));
    }

    /**
     * This and the following existe* methods check a code against one named generic catalog, and
     * those without a date argument ignore validity periods.
     */
    public boolean existeTipoPago(String codigoTipoPago) {
        return administradorCatalogos.verificarValorDetalle(CAT_TIPOS_PAGO, codigoTipoPago);
    }

    public boolean existeFideicomiso(String codigoFideicomiso) {
        return administradorCatalogos.verificarValorDetalle(CAT_TIPOS_FIDEICOMISOS, codigoFideicomiso);
    }

    public RigDetalleCatalogo obtenerFideicomiso(String codigoFideicomiso) {
        return administradorCatalogos.getValor(CAT_TIPOS_FIDEICOMISOS, codigoFideicomiso);
    }

    /**
     * The date overload lets the manager pick the detail valid on the declaration date, unlike the
     * single-argument version.
     */
    public RigDetalleCatalogo obtenerFideicomiso(String codigoFideicomiso, Date fechaDeclaracion) {
        return administradorCatalogos.getValor(CAT_TIPOS_FIDEICOMISOS, codigoFideicomiso, fechaDeclaracion);
    }

    public Map<String, RigDetalleCatalogo> obtenerFideicomisos() {
        return administradorCatalogos.getValoresCatalogo(CAT_TIPOS_FIDEICOMISOS);
    }

    public boolean existeTipoExportacion(String codigoTipoExportacion) {
        return administradorCatalogos.verificarValorDetalle(CAT_EXPORTACION_DE, codigoTipoExportacion);
    }

    /**
     * Defaults the client identification type to the fixed value "09" and delegates to the
     * two-argument overload.
     */
    public boolean existeComprobanteExportacion(String codigoComprobanteExportacion) {
        return existeComprobanteExportacion(codigoComprobanteExportacion, "09");
    }

    /**
     * The identification type takes the first key position, the one obtenerTipoComprobante fills
     * with the sequential code, and the fixed value "4" takes the third position.
     */
    public boolean existeComprobanteExportacion(String codigoComprobanteExportacion, String tipoIdCliente) {
        MultiKey datos = new MultiKey(tipoIdCliente, codigoComprobanteExportacion, String.valueOf(4));
        return admSecuencialesComprobantes.verificar(datos);
    }

    /**
     * Same key layout as existeComprobanteExportacion, but with the fixed value "1" in the third
     * position.
     */
    public boolean existeComprobanteCompra(String codigoComprobanteCompra, String codigoTipoIdentificacion) {
        MultiKey datos = new MultiKey(codigoTipoIdentificacion, codigoComprobanteCompra, String.valueOf(1));
        return admSecuencialesComprobantes.verificar(datos);
    }

    public boolean existeDistritoAduanero(String codigoDistritoAduanero) {
        return administradorCatalogos.verificarValorDetalle(CAT_DISTRITOS, codigoDistritoAduanero);
    }

    /**
     * Fallback used only when the regime manager has no rows: matches the code case-insensitively
     * against one of two enums, chosen by the flag.
     */
    private boolean existeRegimenAduanero(String codigoRegimen, boolean aplicaNuevaNumeracionSENAE) {
        boolean respuesta = false;
        if (aplicaNuevaNumeracionSENAE) {
            for (AduanaEcuapassEnum aduana : AduanaEcuapassEnum.values()) {
                if (aduana.getCodigo().equalsIgnoreCase(codigoRegimen)) {
                    respuesta = true;
                    break;
                }
            }
        } else {
            for (AduanaOldEnum aduana : AduanaOldEnum.values()) {
                if (aduana.getCodigo().equalsIgnoreCase(codigoRegimen)) {
                    respuesta = true;
                    break;
                }
            }
        }
        return respuesta;
    }

    /**
     * Direct lookup by regime code; it does not check the Ecuapass flag that existeRegimenAdu
     * applies.
     */
    public ItemRegimenAduaneroValidacion obtenerRegimenAduanero(String codigoRegimen) {
        return admRegimenes.getObjeto(codigoRegimen);
    }

    /**
     * Chooses which column to compare based on esEcuapass and searches the loaded regimes; an
     * empty or null list falls back to the enum check in existeRegimenAduanero.
     */
    public boolean existeRegimenAdu(String codigoRegimen, boolean esEcuapass) {
        boolean respuesta = false;
        List<ItemRegimenAduaneroValidacion> listaTodos = null;
        if (esEcuapass) {
            listaTodos = admRegimenes.getLista();
            // With no loaded rows, only the enum constants decide, and that comparison ignores
            // case.
            if (listaTodos == null || listaTodos.isEmpty()) {
                respuesta = this.existeRegimenAduanero(codigoRegimen, esEcuapass);
            } else {
                for (ItemRegimenAduaneroValidacion objRegimen : listaTodos) {
                    // Only rows flagged "S" (case-insensitive) count, compared on the main regime
                    // code with case-sensitive equals, so codigoRegimen must not be null here.
                    if ("S".equalsIgnoreCase(objRegimen.getCodigoRegimenEcuapass()) && codigoRegimen.equals(objRegimen.getCodigoRegimen())) {
                        respuesta = true;
                        break;
                    }
                }
            }
        } else {

            listaTodos = admRegimenes.getLista();
            if (listaTodos == null || listaTodos.isEmpty()) {
                respuesta = this.existeRegimenAduanero(codigoRegimen, esEcuapass);
            } else {
                for (ItemRegimenAduaneroValidacion objRegimen : listaTodos) {
                    // For the other numbering, rows flagged "N" are compared on the alternate
                    // regime code instead.
                    if ("N".equalsIgnoreCase(objRegimen.getCodigoRegimenEcuapass()) && codigoRegimen.equals(objRegimen.getCodigoRegimenSice())) {
                        respuesta = true;
                        break;
                    }
                }
            }

        }
        listaTodos = null;
        return respuesta;
    }

    /**
     * The parameter order differs from the key order: the key is (sequential code, voucher type,
     * support code, transaction type), so keep this layout in step with
     * obtenerSustentoComprobante.
     */
    public boolean existeSustentoComprobante(String codigoSustento, String codigoTipoComprobante, String codigoTipoTransaccion, String codigoSecuencialTransaccion) {
        MultiKey datos = new MultiKey(codigoSecuencialTransaccion, codigoTipoComprobante, codigoSustento, codigoTipoTransaccion);
        return admSustentoComprobantes.verificar(datos);
    }

    public ItemSecuencialSustentoValidacion obtenerSustentoComprobante(String codigoSustento, String codigoTipoComprobante, String codigoTipoTransaccion, String codigoSecuencialTransaccion) {
        MultiKey datos = new MultiKey(codigoSecuencialTransaccion, codigoTipoComprobante, codigoSustento, codigoTipoTransaccion);
        return admSustentoComprobantes.getObjeto(datos);
    }

    /**
     * Delegates the period-aware lookup with the parameters in their own order; the manager builds
     * its own key, and GetObjetoException propagates.
     */
    public ItemSecuencialSustentoValidacion obtenerSustentoComprobanteEnRangoFecha(String codigoSustento, String codigoTipoComprobante, String codigoTipoTransaccion, String codigoSecuencialTransaccion, String anio, String mes) throws GetObjetoException {
        return admSustentoComprobantes.getSustentoRangoFechas(codigoSustento, codigoTipoComprobante, codigoTipoTransaccion, codigoSecuencialTransaccion, anio, mes);
    }

    public boolean existeTipoProveedor(String codigoTipoProveedor) {
        return administradorCatalogos.verificarValorDetalle(CAT_TIPOS_PROVEEDORES, codigoTipoProveedor);
    }

    public boolean existeFormaPago(String codigoFormaPago) {
        return administradorCatalogos.verificarValorDetalle(CAT_FORMAS_PAGO, codigoFormaPago);
    }

    /**
     * Date-aware variant: the manager checks that the payment method is valid on the declaration
     * date, not merely present.
     */
    public boolean existeFormaPago(String codigoFormaPago, Date fechaDeclaracion) {
        return administradorCatalogos.verificarValorDetalle(CAT_FORMAS_PAGO, codigoFormaPago, fechaDeclaracion);
    }

    public Map<String, RigDetalleCatalogo> obtenerFormasPagos() {
        return administradorCatalogos.getValoresCatalogo(CAT_FORMAS_PAGO);
    }

    public Map<String, RigDetalleCatalogo> obtenerTiposEmisionesComprobantes() {
        return administradorCatalogos.getValoresCatalogo(CAT_TIPOS_EMISIONES_COMPROBANTES);
    }

    public Map<String, RigDetalleCatalogo> obtenerTiposCompensaciones() {
        return administradorCatalogos.getValoresCatalogo(CAT_COMPENSACIONES);
    }

    public boolean existeTipoCompensacion(String tipoCompensacion, Date fechaDeclaracion) {
        return administradorCatalogos.verificarValorDetalle(CAT_COMPENSACIONES, tipoCompensacion, fechaDeclaracion);
    }

    public boolean existeTipoEmisionComprobante(String tipoEmisionComprobante, Date fechaDeclaracion) {
        return administradorCatalogos.verificarValorDetalle(CAT_TIPOS_EMISIONES_COMPROBANTES, tipoEmisionComprobante, fechaDeclaracion);
    }

    public boolean existeTipoIngresoDelExterior(String tipoIngresoDelExterior) {
        return administradorCatalogos.verificarValorDetalle(CAT_TIPOS_INGRESOS_DEL_EXTERIOR, tipoIngresoDelExterior);
    }

    public boolean existeTipoEstablecimiento(String tipoEstablecimiento) {
        return administradorCatalogos.verificarValorDetalle(CAT_TIPOS_ESTABLECIMIENTOS, tipoEstablecimiento);
    }

    /**
     * Returns the first compensation percentage valid on the date, multiplied by
     * Constantes.CENTESIMA, or absent. Unlike obtenerPorcentajeIVA, the stored end date is used
     * directly as an inclusive bound.
     */
    public Optional<BigDecimal> obtenerIvaCompensacion(Date fechaDeclaracion) {
        Map<String, RigDetalleCatalogo> ivaCompensaciones = this.administradorCatalogos.getValoresCatalogo(CAT_PORCENTAJE_COMPENSACION);
        for (RigDetalleCatalogo ivaCompensacion : ivaCompensaciones.values()) {
            // A null end date makes the row open-ended; a declaration falling exactly on the start
            // or end date matches.
            if (ivaCompensacion.getFechaIncio().compareTo(fechaDeclaracion) <= 0 && (ivaCompensacion.getFechaFin() == null || ivaCompensacion.getFechaFin().compareTo(fechaDeclaracion) >= 0)) {
                return Optional.of(ivaCompensacion.getValorNumerico().multiply(Constantes.CENTESIMA));
            }
        }
        return Optional.absent();
    }

    /**
     * Exposes the live manager instances assigned by the last initialization, so callers may query
     * them beyond what this class wraps.
     */
    public AdministradorCargaConceptosRetencionImpl getAdministradorCargaConceptosRetencion() {
        return administradorCargaConceptosRetencion;
    }

    public AdministradorCargaSecuencialesComprobantesImpl getAdmSecuencialesComprobantes() {
        return admSecuencialesComprobantes;
    }
    
}
