/*
 * Reads an ATS annex XML stream and builds an HTML summary slip from per-section totals. generar
 * is the entry point and works in three stages. First it loads the slip templates as Properties.
 * Next it loads the catalogues through UtilCatalogos and builds empty rows and retention maps from
 * them. The ParserXMLTalonATS object then fills one summary object per section present in the XML,
 * and those summaries are kept in fields. Finally the crearCadenaTalon family renders every
 * non-null summary into one string, with a DIMM header and footer added only for the DIMM source.
 */
package ec.gob.sri.anexo.ats.persistencia.talon;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.VerificacionContenidoRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.api.util.Constantes;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.persistencia.excepciones.GeneracionTalonATSRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.IResumenTalonRetencion;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.IResumenTalonSeccion;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenRetencion;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonFideicomisos;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRendimientos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesComprobantesImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.anexo.persistencia.properties.PropertiesUtil;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.commons.lang.StringUtils;

/**
 * Permiter procear la informacion del xml de un Anexo ATS y generar el talon de resumen correspondiente.
 */
public class GeneradorTalonAnexoAts {

    /**
     * Created inside generar from the stream given to the constructor, so it is null until generar
     * reaches catalogue loading; every section method relies on it being set.
     */
    private ParserXMLTalonATS generador;
    /**
     * Read only by the parser that generar builds; this class never reads it directly.
     */
    private final InputStream anexoXMLInputStream;

    /**
     * Each summary field stays null when the XML has no such section, and the rendering methods
     * use that null to skip the section's tables.
     */
    private ResumenTalonComprasVentas resumenCompras;
    private ResumenTalonComprasVentas resumenVentas;
    private ResumenTalonExportaciones resumenExportaciones;
    private ResumenTalonRecaps resumenRecaps;
    private ResumenTalonFideicomisos resumenFideicomisos;
    private ResumenTalonRendimientos resumenRendimientos;
    /**
     * Must be non-null before rendering. It is loaded from the server, then from
     * obtenerPropiedadesTalon, or for the PRUEBAS source only from what setPlantillasTalonIva
     * stored beforehand.
     */
    private Properties plantillasTalonIva;
	/**
	 * Starts at zero so the cancelled-vouchers table is written only when the parser reports at
	 * least one.
	 */
	private Long totalAnulados = 0L;

	/**
	 * Constructor de la clase.
	 *
	 * @param anexoXMLInputStream
	 */
	public GeneradorTalonAnexoAts(InputStream anexoXMLInputStream) {
		super();
		this.anexoXMLInputStream = anexoXMLInputStream;
	}

    /**
     * Passed as the third argument of every compras retention row.
     */
    private static final String COMPRA = "COMPRA";
    private static final String IVA_SEPARADOR_TABLAS = "iva.separadorTablas";

    /**
     * The resource names below are public so code outside this class can refer to them.
     */
    public static final String DIMM_TALON_NAME_FILE = "ATS_TalonResumen.html";
    public static final String DIMM_TALON_DIRECTORIO = "talon_resumen";
    public static final String DIMM_TALON_LOGO_NAME = "sriTalonLogo.jpg";

    /**
     * The directory name is joined with File.separator to the CSS and logo names, giving relative
     * paths such as recursos/talonAts.css on Unix-like systems.
     */
    public static final String DIMM_TALON_RESOURCES = "recursos";
    public static final String DIMM_TALON_CSS = "talonAts.css";

    /**
     * Metodo para obtener las propiedades y plantillas del talon. Se espera que el modulo DIMM lo sobreescriba.
     * 
     * @return <code>Properties</code>.
     */
    protected Properties obtenerPropiedadesTalon() {
        // Returning null here leaves the templates unset, so with the server lookup also null,
        // obtenerPlantilla throws.
        return null;
    }

    /**
     * Metodo que genera el contenido del talon resumen para un archivo xml de un anexo completo de ATS.
     * 
     * @param conexion
     *            Conexion usada para inicializar los catalogos.
     * @param strFuente
     *            Nombre de la fuente ({@link FuenteEnum}) que solicita el talon.
     * @return <code>String</code> con el contenido completo del talon resumen en formato HTML.
     */
    public String generar(Connection conexion, String strFuente) {

        // The catalogue managers declared next are only assigned inside the try, and the section
        // methods below use them after it.
        UtilCatalogos utilCatalogos = UtilCatalogos.crearInstancia();
        AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes = null;
        AdministradorCargaConceptosRetencionImpl adminConceptosRetencion = null;
        // Enum.valueOf throws IllegalArgumentException when strFuente matches no FuenteEnum
        // constant, before any template or catalogue work starts.
        FuenteEnum fuente = FuenteEnum.valueOf(strFuente);
        // Templates are resolved before the database is touched, so a missing template file fails
        // fast without loading catalogues.
        obtenerPlantilla(fuente);

        // IllegalStateException and SQLException from catalogue loading or parser construction are
        // rethrown wrapped in GeneracionTalonATSRuntimeException; other exceptions pass through
        // unchanged.
        try {

            utilCatalogos.inicializarCatalogos(conexion, fuente);
            adminSecuenComprobantes = utilCatalogos.getAdmSecuencialesComprobantes();
            adminConceptosRetencion = utilCatalogos.getAdministradorCargaConceptosRetencion();
            generador = new ParserXMLTalonATS(anexoXMLInputStream);

        } catch (IllegalStateException e) {
            throw new GeneracionTalonATSRuntimeException("Error al inicializar catalogos para generacion de talon resumen:"
                    + e.getMessage(), e);
        } catch (SQLException e) {
            throw new GeneracionTalonATSRuntimeException("Error al inicializar catalogos para generacion de talon resumen:"
                    + e.getMessage(), e);
        }

        // Header analysis runs outside both try blocks, so its failures reach the caller without
        // being wrapped.
        UnidadInformacion informacionCabecera = generador.analizarCabecera();
        String anioPeriodo = informacionCabecera.getValorIndividual("Anio");
        String mesPeriodo = informacionCabecera.getValorIndividual("Mes");
        String esMicroEmpresa = informacionCabecera.getValorIndividual("regimenMicroempresa");
        // Integer.parseInt throws NumberFormatException if Anio or Mes is missing or not numeric;
        // FechaAnexo is built only to pick the ventas omission list.
        FechaAnexo fechaAnexo = new FechaAnexo(Integer.parseInt(anioPeriodo), Integer.parseInt(mesPeriodo));

        // The sections are requested from the same parser in a fixed sequence, and each one
        // present is followed by verificarContenido. A new section should keep that pairing, and
        // any VerificacionContenidoRuntimeException is wrapped below.
        try {
            generador.verificarContenido();
            generarCompras(anioPeriodo, mesPeriodo, adminSecuenComprobantes, adminConceptosRetencion, esMicroEmpresa);
            generarVentas(adminSecuenComprobantes, fechaAnexo);
            generarExportaciones(adminSecuenComprobantes);
            generarRecap(anioPeriodo, mesPeriodo, adminSecuenComprobantes, adminConceptosRetencion, esMicroEmpresa);
            generarFideicomisos(utilCatalogos);
            generarAnulados();
            generarRendimientos(anioPeriodo, mesPeriodo, adminConceptosRetencion, esMicroEmpresa);
            generador.terminarGeneracion();
        } catch (VerificacionContenidoRuntimeException e) {
            throw new GeneracionTalonATSRuntimeException("Error inesperado al ejecutar la generacion de talon  del Anexo ATS" + e.getMessage(), e);
        }

        // Rendering uses the summaries stored in the fields by the section methods above, so it
        // must come after all of them.
        return generarTalonResumen(getPlantillasTalonIva(), fuente, informacionCabecera);

    }

    private void generarRendimientos(String anioPeriodo, String mesPeriodo, AdministradorCargaConceptosRetencionImpl adminConceptosRetencion,
            String esMicroEmpresa) {
        // When the flag is false, resumenRendimientos stays null and no rendimientos tables are
        // rendered.
        if (generador.isTieneRendimientos()) {
            resumenRendimientos = generador.crearTalonRendimientos(adminConceptosRetencion, mesPeriodo, anioPeriodo, esMicroEmpresa);
            generador.verificarContenido();
        }
    }

    private void generarAnulados() {
        // The count returned by the parser replaces the zero default, and
        // formarCadenaTalonAnulados renders only if it is above zero.
        if (generador.isTieneAnulados()) {
            totalAnulados = generador.crearTalonAnulados();
            generador.verificarContenido();
        }
    }

    private void generarFideicomisos(UtilCatalogos utilCatalogos) {
        // Rows are pre-built from the fideicomiso catalogue in numeric order of their catalogue
        // value before the parser fills them.
        if (generador.isTieneFideicomisos()) {
            Map<String, FilaTalonResumenFideicomiso> mapaInicialFilas = generarFilasInicialesFideicomisos(utilCatalogos);
            resumenFideicomisos = generador.crearTalonFideicomisos(mapaInicialFilas);
            generador.verificarContenido();
        }
    }

    private void generarRecap(String anioPeriodo, String mesPeriodo, AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes,
            AdministradorCargaConceptosRetencionImpl adminConceptosRetencion, String esMicroEmpresa) {
        if (generador.isTieneRecap()) {
            // Recap rows come from the catalogue's vouchers for transaction code "5", and
            // retentions start from the fixed recap list.
            Map<String, FilaTalonResumenRecaps> mapaInicialFilas = generarFilasInicialesRecaps(adminSecuenComprobantes);
            Map<String, ResumenRetencion> mapaInicialRetenciones = generarRetencionesInicialesRecaps();
            // Unlike ventas, recaps also receive the retention-concept manager, the period and the
            // microenterprise flag.
            resumenRecaps = generador.crearTalonRecaps(mapaInicialFilas, mapaInicialRetenciones, adminConceptosRetencion, mesPeriodo, anioPeriodo,
                    Arrays.asList(Constantes.codigosRestarRecaps), esMicroEmpresa);
            generador.verificarContenido();
        }
    }

    private void generarExportaciones(AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes) {
        if (generador.isTieneExportaciones()) {
            Map<String, FilaTalonResumenExportaciones> mapaInicialFilas = generarFilasInicialesExportacion(adminSecuenComprobantes);
            // Exportaciones get rows from transaction code "4" plus the codes to subtract, and no
            // retention map.
            resumenExportaciones = generador.crearTalonExportaciones(mapaInicialFilas, Arrays.asList(Constantes.codigosRestarExportaciones));
            generador.verificarContenido();
        }
    }

    private void generarVentas(AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes, FechaAnexo fechaAnexo) {
        if (generador.isTieneVentas()) {
            // Code "2" is the transaction code this class uses to select the ventas voucher types
            // from the catalogue.
            Map<Integer, FilaTalonResumenComprasVentas> mapaInicialFilas = generarFilasInicialesComprasVentas(
                    String.valueOf(2), adminSecuenComprobantes);
            Map<String, ResumenRetencion> mapaInicialRetenciones = generarRetencionesInicialesVentas();
            // Constantes.codigosRestarVentas is passed as the subtraction list, and the omission
            // list is chosen by period below.
            List<String> codigosRestaVentas = Arrays.asList(Constantes.codigosRestarVentas);

            List<String> codigosOmitirVentas = Arrays.asList(Constantes.codigosOmitirVentas);
            // When the annex date falls under the MARZO_2015 rule, the list of ventas codes passed
            // as codigosOmitirVentas is replaced by the March 2015 list.
            if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
                codigosOmitirVentas = Arrays.asList(Constantes.codigosOmitirVentasDesdeMarzo2015);
            }

            resumenVentas = generador.crearTalonVentas(mapaInicialFilas, mapaInicialRetenciones, codigosRestaVentas, codigosOmitirVentas);
            generador.verificarContenido();
        }

        // Checked separately from isTieneVentas, so the per-establishment part is handed to the
        // parser even when no ventas summary is built.
        if (generador.isTieneVentasEstablecimiento()) {
            generador.pasarVentasEstablecimiento();
            generador.verificarContenido();
        }
    }

    private void generarCompras(String anioPeriodo, String mesPeriodo, AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes,
            AdministradorCargaConceptosRetencionImpl adminConceptosRetencion, String esMicroEmpresa) {
        if (generador.isTieneCompras()) {
            // Code "1" selects the compras voucher types, and each becomes an initially empty row
            // keyed by its numeric code.
            Map<Integer, FilaTalonResumenComprasVentas> mapaInicialFilas = generarFilasInicialesComprasVentas(
                    String.valueOf(1), adminSecuenComprobantes);
            Map<String, ResumenRetencion> mapaInicialRetenciones = generarRetencionesInicialesCompras();
            // Compras is the only section here that gets both retention maps and the subtraction
            // codes together with the microenterprise flag.
            resumenCompras = generador.crearTalonCompras(mapaInicialFilas, mapaInicialRetenciones, adminConceptosRetencion, mesPeriodo, anioPeriodo,
                    Arrays.asList(Constantes.codigosRestarCompras), esMicroEmpresa);
            generador.verificarContenido();
        }
    }

    private void obtenerPlantilla(FuenteEnum fuente) {

        // For any source other than PRUEBAS, the server lookup always overwrites a value set
        // through setPlantillasTalonIva. The DIMM hook is consulted only when that lookup gives
        // null.
        if (FuenteEnum.PRUEBAS != fuente) {
            this.obtenerPlantillaDesdeElServidor();
            this.obtenerPlantillaDesdeElDIMM();
        }

        // This check covers all sources; for PRUEBAS it passes only if the caller set the
        // templates before calling generar.
        if (this.getPlantillasTalonIva() == null) {
            throw new GeneracionTalonATSRuntimeException(
                    "generar() --> Imposible generar el talon de resumen del anexo ATS, ya que no se ha encontrado el archivo de propiedades correspondiente.");
        }
    }

    private void obtenerPlantillaDesdeElDIMM() {
        // Keeps a template set already loaded from the server, so a subclass override is used only
        // as a fallback.
        if (getPlantillasTalonIva() == null) {
            setPlantillasTalonIva(obtenerPropiedadesTalon());
        }
    }

    private void obtenerPlantillaDesdeElServidor() {
        // The IVA_talonResumen.properties file is loaded through PropertiesUtil, whose result may
        // be null and so triggers the DIMM fallback.
        setPlantillasTalonIva(PropertiesUtil.obtenerPropiedades("IVA_talonResumen.properties"));
    }

    private String generarTalonResumen(Properties plantillasTalonIva, FuenteEnum fuente, UnidadInformacion informacionCabecera) {

        StringBuilder talonCompleto = new StringBuilder();
        String cabecera = "";
        String piePagina = "";

        // Only DIMM gets the HTML start, header block and iva.finHtml footer; every other source
        // receives just the body with empty header and footer strings.
        if (FuenteEnum.DIMM.equals(fuente)) {
            cabecera = generaCabeceraDimm(plantillasTalonIva, informacionCabecera);
            piePagina = plantillasTalonIva.getProperty("iva.finHtml");
        }

        // The body order is compras, ventas, exportaciones, anulados, retenciones, recap,
        // rendimientos, fideicomisos, which differs from the parsing order in generar.
        String body = crearCadenaTalon(plantillasTalonIva);

        talonCompleto.append(cabecera).append(body).append(piePagina);

        return talonCompleto.toString();
    }

    private String generaCabeceraDimm(Properties talonProp, UnidadInformacion informacionCabecera) {

        StringBuilder cabecera = new StringBuilder();
        String plantillaCabeceraTalon = "";

        if (talonProp != null) {
            // If this key is absent, plantillaCabeceraTalon becomes null, the replacements are
            // skipped, and StringBuilder later appends the text "null" for it.
            plantillaCabeceraTalon = talonProp.getProperty("rtf.cabeceraTalonResumenDimm");
        }

        if (plantillaCabeceraTalon != null) {

            // String.replace throws NullPointerException if IdInformante, Anio or razonSocial is
            // absent from the header.
            plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#NUM_INDENTIFICACION#", informacionCabecera.getDatosIndividuales().get(
                    "IdInformante"));
            plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#ANIO#", informacionCabecera.getDatosIndividuales().get(
                    "Anio"));
            plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#RAZON_SOCIAL#", informacionCabecera.getDatosIndividuales().get(
                    "razonSocial"));
            // #FECHA# is the time the slip is rendered, not a value from the XML, formatted
            // day/month/year with 24-hour time.
            plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#FECHA#", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            // #DESC_MES# is Mes and Anio from the header joined by a hyphen, month first, with the
            // values taken as they appear in the XML.
            plantillaCabeceraTalon = plantillaCabeceraTalon.replace(
                    "#DESC_MES#",
                    informacionCabecera.getDatosIndividuales().get("Mes") + "-"
                            + informacionCabecera.getDatosIndividuales().get("Anio"));
            // The logo path is relative, so it resolves against wherever the DIMM module writes
            // the HTML.
            plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#LOGO_TALON#", DIMM_TALON_RESOURCES + File.separator + DIMM_TALON_LOGO_NAME);
        }

        // iva.inicioHtml must exist for DIMM, because replace is called on it directly; it is
        // placed before the header block.
        String inicioHtml = talonProp.getProperty("iva.inicioHtml");
        inicioHtml = inicioHtml.replace("#CSS_FILE_NAME#", DIMM_TALON_RESOURCES + File.separator + DIMM_TALON_CSS);

        cabecera.append(inicioHtml).append(plantillaCabeceraTalon);

        return cabecera.toString();
    }

    private String crearCadenaTalon(Properties plantillasTalonIva) {

        StringBuilder cadenatalon = new StringBuilder();
        // cargaZero becomes TRUE as soon as any formar method writes a section, and each method
        // returns the incoming value unchanged when it writes nothing.
        Boolean cargaZero = Boolean.FALSE;

        cargaZero = formarCadenaTalonCompras(plantillasTalonIva, cadenatalon, cargaZero);

        cargaZero = formarCadenaTalonVentas(plantillasTalonIva, cadenatalon, cargaZero);

        cargaZero = formarCadenaTalonExportaciones(plantillasTalonIva, cadenatalon, cargaZero);

        cargaZero = formarCadenaTalonAnulados(plantillasTalonIva, cadenatalon, cargaZero);

        cargaZero = formarCadenaTalonRetenciones(plantillasTalonIva, cadenatalon, cargaZero);

        cargaZero = formarCadenaTalonRecap(plantillasTalonIva, cadenatalon, cargaZero);

        cargaZero = formarCadenaTalonRendimientos(plantillasTalonIva, cadenatalon, cargaZero);
        cargaZero = formarCadenaTalonFideicomisos(plantillasTalonIva, cadenatalon, cargaZero);

        // The identity test works because each formar method returns an autoboxed boolean, which
        // is the canonical Boolean.TRUE or Boolean.FALSE. With no section written, the default
        // message replaces the tables.
        if (cargaZero == Boolean.FALSE) {
            cadenatalon.append(plantillasTalonIva.getProperty("iva.defaultMsj"));
        }

        // The signature table is appended in every case, after the sections or the default
        // message.
        cadenatalon.append(plantillasTalonIva.getProperty("iva.tablaFirmas"));

        return cadenatalon.toString();

    }

    private Boolean formarCadenaTalonFideicomisos(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        // Unboxed into a primitive so the result can be returned as the canonical Boolean
        // constant.
        boolean esCargaZero = cargaZero;

        if (resumenFideicomisos != null) {

            cadenatalon.append(crearCadenaSeccion(resumenFideicomisos, plantillasTalonIva.getProperty("iva.cabeceraTablaFideicomisos"),
                    plantillasTalonIva.getProperty("iva.filaTablaFideicomisos"), plantillasTalonIva.getProperty("iva.pieTablaFideicomisos")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }
        return esCargaZero;
    }

    private Boolean formarCadenaTalonRendimientos(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        boolean esCargaZero = cargaZero;

        if (resumenRendimientos != null) {

            cadenatalon.append(crearCadenaSeccion(resumenRendimientos, plantillasTalonIva.getProperty("iva.cabeceraTablaRendimientos"),
                    plantillasTalonIva.getProperty("iva.filaTablaRendimientos"), plantillasTalonIva.getProperty("iva.pieTablaRendimientos")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            // The exempt-income table is added only when rendimientos is present and carries that
            // sub-summary, and it is rendered with the same section method.
            if (resumenRendimientos.getRedimientosExentos() != null) {
                cadenatalon.append(crearCadenaSeccion(resumenRendimientos.getRedimientosExentos(),
                        plantillasTalonIva.getProperty("iva.cabeceraTranExentas"), plantillasTalonIva.getProperty("iva.filaTranExentas"),
                        plantillasTalonIva.getProperty("iva.pieTranExentas")));
                cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));
            }

            esCargaZero = Boolean.TRUE;
        }
        return esCargaZero;
    }

    private Boolean formarCadenaTalonRecap(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        boolean esCargaZero = cargaZero;

        if (resumenRecaps != null) {

            cadenatalon.append(crearCadenaSeccion(resumenRecaps, plantillasTalonIva.getProperty("iva.cabeceraTablaRecaps"),
                    plantillasTalonIva.getProperty("iva.filaTablaRecaps"), plantillasTalonIva.getProperty("iva.pieTablaRecaps")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }

        // The recap retention table depends on existenRetenciones, so a recap section can render
        // with no retention table.
        if (resumenRecaps != null && resumenRecaps.existenRetenciones()) {

            cadenatalon.append(crearCadenaRetencionSeccion(resumenRecaps, plantillasTalonIva.getProperty("iva.cabeceraTablaRetencionesRecaps"),
                    plantillasTalonIva.getProperty("iva.filaTablaRetencionesRecaps"), plantillasTalonIva.getProperty("iva.pieTablaRetencionesRecaps")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }

        return esCargaZero;
    }

    private Boolean formarCadenaTalonRetenciones(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        boolean esCargaZero = cargaZero;

        // The income-tax retention table needs a non-empty AIR map. The summary method takes
        // header, footer and row in that order, unlike the local wrappers, which take header, row
        // and footer.
        if (resumenCompras != null && !resumenCompras.getMapaRetencionesAIR().isEmpty()) {
            cadenatalon.append(resumenCompras.crearCadenaTalonRetencionRentaCompras(plantillasTalonIva.getProperty("iva.cabeceraTablaRetencionRenta"),
                    plantillasTalonIva.getProperty("iva.pieTablaRetencionRenta"), plantillasTalonIva.getProperty("iva.filaTablaRetencionRenta")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));
            esCargaZero = Boolean.TRUE;
        }

        // The same IVA retention templates serve compras and ventas, and only the #DESC_RETENCION#
        // text differs between the two tables.
        if (resumenCompras != null && resumenCompras.existenRetenciones()) {
            String cabeceraTablaRetencionIva = plantillasTalonIva.getProperty("iva.cabeceraTablaRetencionIVA");
            // StringUtils.replace returns null for a null template instead of throwing, unlike
            // String.replace.
            cabeceraTablaRetencionIva = StringUtils.replace(cabeceraTablaRetencionIva, "#DESC_RETENCION#", "RETENCION EN LA FUENTE DE IVA");
            cadenatalon.append(crearCadenaRetencionSeccion(resumenCompras, cabeceraTablaRetencionIva,
                    plantillasTalonIva.getProperty("iva.filaTablaRetencionIVA"), plantillasTalonIva.getProperty("iva.pieTablaRetencionIVA")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }

        // Ventas retentions are those withheld from the filer, shown after the compras tables
        // under their own caption.
        if (resumenVentas != null && resumenVentas.existenRetenciones()) {

            String cabeceraTablaRetencionIva = plantillasTalonIva.getProperty("iva.cabeceraTablaRetencionIVA");
            cabeceraTablaRetencionIva = StringUtils.replace(cabeceraTablaRetencionIva, "#DESC_RETENCION#", "RESUMEN DE RETENCIONES QUE LE EFECTUARON EN EL PERIODO");
            cadenatalon.append(crearCadenaRetencionSeccion(resumenVentas, cabeceraTablaRetencionIva,
                    plantillasTalonIva.getProperty("iva.filaTablaRetencionIVA"), plantillasTalonIva.getProperty("iva.pieTablaRetencionIVA")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }

        return esCargaZero;
    }

    private Boolean formarCadenaTalonAnulados(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        boolean esCargaZero = cargaZero;

        // With the default of zero, or with no anulados section, this table is skipped entirely.
        if (totalAnulados > 0) {
            String tablaAnulados = plantillasTalonIva.getProperty("iva.tablaComprobantesAnulados");
            // The count is written as a plain decimal via Long.toString, so 12 cancelled vouchers
            // appear as "12".
            tablaAnulados = StringUtils.replace(tablaAnulados, "#TOTAL_COMPROBANTES_ANULADOS#", totalAnulados.toString());
            cadenatalon.append(tablaAnulados);
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));
            esCargaZero = Boolean.TRUE;
        }
        return esCargaZero;
    }

    private Boolean formarCadenaTalonExportaciones(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        boolean esCargaZero = cargaZero;

        if (resumenExportaciones != null) {

            cadenatalon.append(crearCadenaSeccion(resumenExportaciones, plantillasTalonIva.getProperty("iva.cabeceraTablaExportaciones"),
                    plantillasTalonIva.getProperty("iva.filaTablaExportaciones"), plantillasTalonIva.getProperty("iva.pieTablaExportaciones")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }
        return esCargaZero;
    }

    private Boolean formarCadenaTalonCompras(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        boolean esCargaZero = cargaZero;
        if (resumenCompras != null) {

            // Compras and ventas share one header template, and #DESC_TRANS# is set to COMPRAS
            // here and to VENTAS in the ventas method.
            String cabeceraTablaCompras = plantillasTalonIva.getProperty("iva.cabeceraTablaComprasVentas");

            cabeceraTablaCompras = StringUtils.replace(cabeceraTablaCompras, "#DESC_TRANS#", "COMPRAS");
            cadenatalon.append(crearCadenaSeccion(resumenCompras, cabeceraTablaCompras,
                    plantillasTalonIva.getProperty("iva.filaTablaComprasVentas"), plantillasTalonIva.getProperty("iva.pieTablaComprasVentas")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }
        return esCargaZero;
    }

    private Boolean formarCadenaTalonVentas(Properties plantillasTalonIva, StringBuilder cadenatalon, Boolean cargaZero) {

        boolean esCargaZero = cargaZero;

        if (resumenVentas != null) {

            // Same header, row and footer keys as compras, so a template change affects both
            // tables.
            String cabeceraTablaVentas = plantillasTalonIva.getProperty("iva.cabeceraTablaComprasVentas");
            cabeceraTablaVentas = StringUtils.replace(cabeceraTablaVentas, "#DESC_TRANS#", "VENTAS");
            cadenatalon.append(crearCadenaSeccion(resumenVentas, cabeceraTablaVentas,
                    plantillasTalonIva.getProperty("iva.filaTablaComprasVentas"), plantillasTalonIva.getProperty("iva.pieTablaComprasVentas")));
            cadenatalon.append(plantillasTalonIva.getProperty(IVA_SEPARADOR_TABLAS));

            esCargaZero = Boolean.TRUE;
        }
        return esCargaZero;
    }

    private String crearCadenaSeccion(IResumenTalonSeccion resumen, String cabeceraTabla, String plantillaFila, String pieTabla) {

        // Reorders the arguments: callers pass header, row and footer, and the summary's method
        // receives header, footer and row.
        return resumen.crearCadenaTalonSeccion(cabeceraTabla, pieTabla, plantillaFila);
    }

    private String crearCadenaRetencionSeccion(IResumenTalonRetencion resumen, String cabeceraTabla, String plantillaFila, String pieTabla) {

        // Same reordering as crearCadenaSeccion, for summaries that also carry a retention table.
        return resumen.crearCadenaTalonRetencionSeccion(cabeceraTabla, pieTabla, plantillaFila);
    }

    private Map<Integer, FilaTalonResumenComprasVentas> generarFilasInicialesComprasVentas(String codigoTransaccion,
            AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes) {

        // Integer keys sort rows numerically, so voucher types "2" and "10" come out as 2 then 10,
        // where String keys would give "10" first.
        Map<Integer, FilaTalonResumenComprasVentas> res = new ConcurrentSkipListMap<Integer, FilaTalonResumenComprasVentas>();
        List<ItemSecuencialComprobanteValidacion> listaComprobantes = adminSecuenComprobantes.getListaComprobantesPorTransaccion(codigoTransaccion);

        FilaTalonResumenComprasVentas fila;

        if (listaComprobantes != null && !listaComprobantes.isEmpty()) {

            for (ItemSecuencialComprobanteValidacion item : listaComprobantes) {

                fila = new FilaTalonResumenComprasVentas(item.getCodigoTipoComprobante(), item.getDescripcionComprobante(), codigoTransaccion);
                // Integer.valueOf throws NumberFormatException for a non-numeric voucher code, and
                // a repeated code replaces the earlier row. A null or empty catalogue list yields
                // an empty map.
                res.put(Integer.valueOf(item.getCodigoTipoComprobante()), fila);
            }
        }

        return res;
    }

    private Map<String, FilaTalonResumenExportaciones> generarFilasInicialesExportacion(
            AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes) {

        Map<String, FilaTalonResumenExportaciones> mapaResultado = new ConcurrentSkipListMap<String, FilaTalonResumenExportaciones>();

        FilaTalonResumenExportaciones fila;

        // Exportaciones use String keys, so rows sort lexicographically: "10" comes before "2".
        List<ItemSecuencialComprobanteValidacion> listaComprobantes = adminSecuenComprobantes.getListaComprobantesPorTransaccion(String
                .valueOf(4));

        if (listaComprobantes != null && !listaComprobantes.isEmpty()) {

            for (ItemSecuencialComprobanteValidacion item : listaComprobantes) {

                fila = new FilaTalonResumenExportaciones(item.getCodigoTipoComprobante(), item.getDescripcionComprobante());
                // A duplicate voucher code keeps only the last row built for it.
                mapaResultado.put(item.getCodigoTipoComprobante(), fila);
            }
        }

        return mapaResultado;
    }

    private Map<String, FilaTalonResumenRecaps> generarFilasInicialesRecaps(AdministradorCargaSecuencialesComprobantesImpl adminSecuenComprobantes) {

        Map<String, FilaTalonResumenRecaps> mapaResultado = new ConcurrentSkipListMap<String, FilaTalonResumenRecaps>();

        FilaTalonResumenRecaps fila;

        List<ItemSecuencialComprobanteValidacion> listaComprobantes = adminSecuenComprobantes.getListaComprobantesPorTransaccion(String
                .valueOf(5));

        if (listaComprobantes != null && !listaComprobantes.isEmpty()) {

            for (ItemSecuencialComprobanteValidacion item : listaComprobantes) {

                fila = new FilaTalonResumenRecaps(item.getCodigoTipoComprobante(), item.getDescripcionComprobante());
                // Keyed by the raw code string, so ordering is lexicographic here, unlike compras
                // and ventas.
                mapaResultado.put(item.getCodigoTipoComprobante(), fila);
            }
        }

        return mapaResultado;
    }

    private Map<String, FilaTalonResumenFideicomiso> generarFilasInicialesFideicomisos(UtilCatalogos utilCatalogos) {

        Map<String, FilaTalonResumenFideicomiso> mapaResultado = new LinkedHashMap<String, FilaTalonResumenFideicomiso>();

        FilaTalonResumenFideicomiso fila;

        // A null or empty catalogue map leaves both maps empty, and the parser then receives no
        // initial rows.
        Map<String, RigDetalleCatalogo> mapaFideicomisos = utilCatalogos.obtenerFideicomisos();

        // The temporary Integer-keyed map gives numeric order before the rows are copied into an
        // insertion-ordered map with String keys.
        Map<Integer, FilaTalonResumenFideicomiso> orderMapTmp = new ConcurrentSkipListMap<Integer, FilaTalonResumenFideicomiso>();

        if (mapaFideicomisos != null && !mapaFideicomisos.isEmpty()) {

            for (Map.Entry<String, RigDetalleCatalogo> item : mapaFideicomisos.entrySet()) {
                fila = new FilaTalonResumenFideicomiso(item.getValue().getValorCatalogo(), item.getValue().getNombreDetalleCatalogo());
                // Parsing normalises the value, so a catalogue value of "02" ends up under key "2"
                // in the result.
                orderMapTmp.put(Integer.valueOf(item.getValue().getValorCatalogo()), fila);
            }
        }

        // Copying into the LinkedHashMap keeps the numeric order, so values 2 and 10 stay 2 then
        // 10 despite the String keys.
        for (Map.Entry<Integer, FilaTalonResumenFideicomiso> s : orderMapTmp.entrySet()) {
            mapaResultado.put(s.getKey().toString(), s.getValue());
        }

        return mapaResultado;
    }

    private Map<String, ResumenRetencion> generarRetencionesInicialesCompras() {

        // LinkedHashMap keeps these seven entries in insertion order, 10% through 100% and then
        // NC, unlike the sorted maps used for ventas and recaps.
        Map<String, ResumenRetencion> mapaResultado = new LinkedHashMap<String, ResumenRetencion>();

        ResumenRetencion fila = new ResumenRetencion("valRetBien10", "Retencion IVA 10%", COMPRA);
        mapaResultado.put("valRetBien10", fila);

        fila = new ResumenRetencion("valRetServ20", "Retencion IVA 20%", COMPRA);
        mapaResultado.put("valRetServ20", fila);

        fila = new ResumenRetencion("valorRetBienes", "Retencion IVA 30%", COMPRA);
        mapaResultado.put("valorRetBienes", fila);

        fila = new ResumenRetencion("valRetServ50", "Retencion IVA 50%", COMPRA);
        mapaResultado.put("valRetServ50", fila);

        fila = new ResumenRetencion("valorRetBienes", "Retencion IVA 70%", COMPRA);
        mapaResultado.put("valorRetServicios", fila);

        fila = new ResumenRetencion("valorRetBienes", "Retencion IVA 100%", COMPRA);
        mapaResultado.put("valRetServ100", fila);

        fila = new ResumenRetencion("valorRetencionNc", "Retencion IVA NC", COMPRA);
        mapaResultado.put("valorRetencionNc", fila);

        return mapaResultado;
    }

    private Map<String, ResumenRetencion> generarRetencionesInicialesVentas() {

        // The sorted map places "valorRetIva" before "valorRetRenta" whatever the insertion order.
        Map<String, ResumenRetencion> mapaResultado = new ConcurrentSkipListMap<String, ResumenRetencion>();
        String desc = "VENTA";
        ResumenRetencion fila = new ResumenRetencion("valorRetIva", "Valor de IVA que le han retenido", desc);
        mapaResultado.put("valorRetIva", fila);

        fila = new ResumenRetencion("valorRetRenta", "Valor de Renta que le han retenido", desc);
        mapaResultado.put("valorRetRenta", fila);

        return mapaResultado;
    }

    private Map<String, ResumenRetencion> generarRetencionesInicialesRecaps() {

        // String ordering puts the "valRet..." keys before the "valorRet..." keys, since 'R' sorts
        // before 'o', so the order is valRetBien10, valRetServ100, valRetServ20, valorRetBienes,
        // valorRetServicios.
        Map<String, ResumenRetencion> mapaResultado = new ConcurrentSkipListMap<String, ResumenRetencion>();

        String tc = "TC";
        ResumenRetencion fila = new ResumenRetencion("valorRetBienes", "Retencion IVA 30% Bienes", tc);
        mapaResultado.put("valorRetBienes", fila);

        fila = new ResumenRetencion("valorRetBienes", "Retencion IVA 70% Servicios", tc);
        mapaResultado.put("valorRetServicios", fila);

        fila = new ResumenRetencion("valRetBien10", "Retencion IVA 10% Bienes", tc);
        mapaResultado.put("valRetBien10", fila);

        fila = new ResumenRetencion("valRetServ20", "Retencion IVA 20% Servicios", tc);
        mapaResultado.put("valRetServ20", fila);

        fila = new ResumenRetencion("valorRetBienes", "Retencion IVA 100%", tc);
        mapaResultado.put("valRetServ100", fila);

        return mapaResultado;
    }

    /**
     * @return the plantillasTalonIva
     */
    public Properties getPlantillasTalonIva() {
        // Returns whatever was last stored, including the server or DIMM templates that generar
        // loaded.
        return plantillasTalonIva;
    }

    /**
     * @param plantillasTalonIva
     *            the plantillasTalonIva to set
     */
    public void setPlantillasTalonIva(Properties plantillasTalonIva) {
        // For PRUEBAS this is the only way to supply templates. For other sources generar
        // overwrites it with the server lookup.
        this.plantillasTalonIva = plantillasTalonIva;
    }
}
