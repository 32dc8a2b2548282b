/*
 * Reads an ATS annex stored as zipped bytes in the database, parses its single XML entry with
 * AnalizadorATS, and persists the header and then eight detail sections through the CabeceraDao
 * and CargaDAO beans. persistir drives the whole load: it writes a temporary zip, decides from the
 * entry size whether the annex is gigante, and creates or reuses the AtsCabecera. Unless the
 * header's total and persisted count strings already match, it then calls the per-section methods
 * in a fixed order on one shared analyzer. Each section reads blocks of up to
 * AsistenteCarga.BLOQUE_REGISTROS units, builds entities through AdministradorModelo and registers
 * them, and for gigante annexes writes its running count back to the header. The static
 * clavesAnexo table is loaded once in init and feeds the rendimientos hashes, while the shared
 * static date formatter is only used under its own lock.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorATS;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.detalle.hash.GeneradorHashAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.entidades.AyudanteEntidades;
import ec.gob.sri.anexo.ats.persistencia.api.entidades.GeneradorHashRegistroAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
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
import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;
import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorCarga;
import ec.gob.sri.anexo.ats.persistencia.carga.AsistenteConsultaCabecera;
import ec.gob.sri.anexo.ats.persistencia.carga.CargaDAO;
import ec.gob.sri.anexo.ats.persistencia.catalogo.AdministradorCatalogoATS;
import ec.gob.sri.anexo.ats.persistencia.dao.CabeceraDao;
import ec.gob.sri.anexo.ats.persistencia.modelo.AdministradorModelo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.dao.service.ISriPeriodosDAO;
import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.prepersistencia.service.IPrePersistenciaService;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;
import ec.gob.sri.anexo.xml.parser.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Esta clase tiene como funcion cargar todo de la informacion de Archivo ATS, el cual son los datos de Cabecera
 * y lo detalles de las Secciones.
 * 
 */
@Stateless
@LocalBinding (jndiBinding = "AdministradorCarga/local")
public class AdministradorCargaImpl implements AdministradorCarga {

	// Zero threshold for list sizes and starting value of the per-section counters; a section
	// whose list stays at zero never calls actualizarTotalesEnCabecera.
	private static final int VALOR_CERO = 0;
	private static final Logger logger = Logger.getLogger(AdministradorCargaImpl.class);
	// Lock for the lazy load of clavesAnexo. Both are static, so every bean instance in the same
	// class loader shares one table and one lock.
	private static final Object bloqueoClavesAnexo = new Object();
	// Filled with the IVA key table and read only by persistirBloqueRendimientosFinancieros, under
	// three keys: detalleRendFinancieros, the detRet path and the detalleAirRen path. A key
	// missing from the table hands null to the hash generator.
	private static Map<String,Map<String,String>> clavesAnexo;
	
	// Not injected: obtenerArchivoTemporal and completarInformacionDeTotalDeRegistrosEnCabecera
	// replace it with a new PersistenciaJdbcDao over ds whenever ds is present, so a value from
	// setDaoPersistencia is used only while ds is null. With both null the archive read throws
	// NullPointerException, which persistir wraps.
	private PersistenciaJdbcDao daoPersistencia;
	
	@EJB(mappedName = "PrePersistenciaServiceLocal")
	private IPrePersistenciaService servPre;
	
	@EJB(mappedName = "AdministradorCatalogoATS/local")
    private AdministradorCatalogoATS adminCatalogo;
	
	@EJB (mappedName = "CabeceraDao/local")
	private CabeceraDao daoCabecera;
	
	@EJB (mappedName = "CargaDAO/local")
	private CargaDAO daoCarga;
	
	@EJB (mappedName = "AdministradorModelo/local")
	private AdministradorModelo adminModelo;	
	
	@EJB(mappedName = "SriPeriodosDaoLocal")
	private ISriPeriodosDAO daoPeriodos;
	
	@EJB
	private AsistenteConsultaCabecera asistenteCargaEJB;
	
	// Injected datasource; each archive read builds a fresh JDBC DAO on it instead of keeping one
	// across calls.
	@Resource(mappedName="java:/RigDS")
	DataSource ds;
	
	//Formato UTC, solo para fecha presentacion se requiere el formato completo
	private static final String ISO_FORMAT= "yyyy-MM-dd'T'HH:mm:ss.SSS zzz"; 
	// The UTC zone is applied to the shared formatter in the static block below, before any
	// instance can parse with it.
	private static final TimeZone utc = TimeZone.getTimeZone("UTC"); 
	// One formatter for all instances. Text must match ISO_FORMAT, milliseconds and zone name
	// included, and every access goes through the synchronized block in parseUTCDate.
	private static final SimpleDateFormat isoFormatter = new SimpleDateFormat(ISO_FORMAT);
	static {
		isoFormatter.setTimeZone(utc);
	}
	
	@PostConstruct
	public void init(){
		// Check and load happen under the lock, so instances starting together trigger a single
		// load, and later init calls see a non-null map and skip the service call. If the service
		// returns null, the next init tries again.
		synchronized (bloqueoClavesAnexo) {
			if (clavesAnexo == null) {
				clavesAnexo = servPre.obtenerTablaClavesAnexo("IVA");
			}
		}
	}
	
	/**
	 * Invocador de todos los diferentes modulos para el almacenamiento de metadatos en creacion
	 * en BBDD, dependiendo de cada seccion.
	 * @param secuencialAnexo: Secuencial del Anexo. 
	 * 						   Este secuencial es util para obtener la informacion de cabecera de Anexo y a su vez para obtener el archivo del Anexo.
	 * @param codigoCabecera: Codigo de Registro de Cabecera (no utilizado)
	 */
	@Override
	public void persistir(Long secuencialAnexo, long codigoCabecera, String codigoOperativoFecha) throws IllegalAccessException, InvocationTargetException {

		// Every resource starts null so the finally block can hand whatever was opened to
		// terminarPersistencia, no matter which step fails.
		AnalizadorATS analizador = null;
		AtsCabecera cabecera = null;
		File archivoTemp = null;
		ZipFile anexoZip = null;
		InputStream anexoXMLInputStream = null;
		RegistrosPorModulo registrosPorModulo = null;
		// Label of the last step reached. The catch block appends it to the exception message, so
		// a failure while loading ventas reports Persistir VE.
		String avanceEnModulos = null;
		boolean esGigante = false;
		Date fechaPresentacion = null;
		
		try {
			// Without a code the presentation date stays null, and that null is still set on the
			// header before the sections are loaded.
			if(codigoOperativoFecha != null){
				fechaPresentacion = obtenerFechaPresentacion(codigoOperativoFecha);
			}
			
			// The order is fixed: the stored bytes become a temporary file, the zip is opened over
			// it, and the stream of its single entry is taken from the zip. terminarPersistencia
			// later closes these in reverse.
			archivoTemp = obtenerArchivoTemporal(secuencialAnexo);
			anexoZip = new ZipFile(archivoTemp);
			anexoXMLInputStream = inicializarStreamAnexo(anexoZip);
			avanceEnModulos = "termine anexoXMLInputStream ";
			
			AsistenteCarga asistenteCarga = new AsistenteCarga();
			// The size test reads available() on the entry stream before AnalizadorATS is built on
			// it, so it sees the stream before any parsing has consumed it.
			esGigante = esAnexoGigante(anexoXMLInputStream, secuencialAnexo, asistenteCarga);
			logger.info("persistir() --> " + secuencialAnexo +  ",  GIGANTE = " + esGigante + " Tamanio: " + anexoXMLInputStream.available());
			avanceEnModulos = "termine esGigante: " + esGigante;
			
			analizador = new AnalizadorATS(anexoXMLInputStream);
			avanceEnModulos = "termine analizador ";
			
			// Se recuperan los datos de cabecera del archivo
			UnidadInformacion infoCabecera = analizador.analizarCabecera();
			avanceEnModulos = "termine analizador de cabecera";
			
			// Both helpers live only for this call. generadorHash serves just the rendimientos
			// section, while the other sections use the GeneradorHashAnexo created further down.
			AyudanteEntidades adminEntidad = new AyudanteEntidades();
			GeneradorHashRegistroAnexo generadorHash = new GeneradorHashRegistroAnexo();
			
			// A non-null result means a header row for this secuencial already exists from an
			// earlier call, and the branch below decides whether any section still needs loading.
			cabecera = asistenteCargaEJB.consultarCabecera(secuencialAnexo);
			avanceEnModulos = "termine consultar cabecera ";
			
			boolean estaLaCabeceraPreviamentePersistida = cabecera != null;
			boolean estaCompletamentePersistido = false;
			
			logger.info("Creando o actualizando cabecera y Objeto registrosPorModulo: " + secuencialAnexo);
			avanceEnModulos =  "Creando o actualizando cabecera y Objeto registrosPorModulo: " + secuencialAnexo;
			
			if(estaLaCabeceraPreviamentePersistida){
				
				avanceEnModulos =  "CabeceraPreviamentePersistida: " + estaLaCabeceraPreviamentePersistida;
				if(cabecera.getRegistrosPorModulo() == null){//Sin total por modulos (registrosPorModulo) se considera completamente persistido
					estaCompletamentePersistido = true;
				} else{
					// For a stored header with count strings, registrosPorModulo is rebuilt from
					// them and completeness is plain string equality of totals and persisted
					// counts. A header created by crearCabecera for a non-gigante annex carries
					// two empty strings, so if it is read back as stored it compares equal and no
					// section is loaded again.
					registrosPorModulo = asistenteCarga.obtenerTotalesDeRegistrosPorModulos(cabecera);
					estaCompletamentePersistido = cabecera.getRegistrosPorModulo().equals(cabecera.getRegistrosPersistidos());
				}				
			}else{
				avanceEnModulos =  "CabeceraPreviamentePersistida: " + estaLaCabeceraPreviamentePersistida;
				//Se crea la cabecera con los datos recuperados del archivo
				cabecera = crearCabecera(secuencialAnexo, infoCabecera, adminEntidad);
				avanceEnModulos =  "Creada Cabecera ";
				
				// A new header starts with empty count strings. For a non-gigante annex
				// registrosPorModulo stays null, which sends every section's block read down the
				// plain analizar path.
				if(esGigante){
					// Counts come from a second read of the annex from the database, leaving the
					// main stream to the parser. The strings set on the header are then turned
					// into registrosPorModulo before the header is first saved.
					completarInformacionDeTotalDeRegistrosEnCabecera(cabecera, asistenteCarga);	
					registrosPorModulo = asistenteCarga.obtenerTotalesDeRegistrosPorModulos(cabecera);
				}	
				avanceEnModulos =  "Voy a persistir Cabecera ";
				//Se persiste el registro de cabecera
				daoCabecera.persistir(cabecera);	
			}
			
			// Entered for new headers and for stored headers whose count strings differ; a stored
			// header with null totals skips every section.
			if(!estaCompletamentePersistido) {
				avanceEnModulos =  "Inicia persistencia por modulos ";
				// One IVA period lookup by the header's month and year serves every section except
				// ventas establecimiento, whose method takes no period.
				SriPeriodos periodo = daoPeriodos.verificarPeriodoExiste("IVA", cabecera.getMes(), cabecera.getAnio());
				analizador.verificarContenido();
				// Hash generator bound to the header's year and month, shared by the first seven
				// sections so all their detail hashes use the same period.
				GeneradorHashAnexo generadorHashes = new GeneradorHashAnexo(cabecera.getAnio(), cabecera.getMes());
				
				logger.info("persistir()-->Iniciando con persistencia de los bloques (modulos) 5000 ,id: "+ secuencialAnexo);
				avanceEnModulos =  "Persistir CO";
				// The date is set on the in-memory header before any section runs, so entities
				// built from it and every later actualizar of the header carry it.
				cabecera.setFechaPresentacion(fechaPresentacion);
				// All sections share one analyzer and its isTieneMasDetalles state, so this order
				// is the order in which the analyzer is asked for each section. An exception in
				// one section stops every section after it.
				persistirBloqueCompras(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				avanceEnModulos =  "Persistir VE";
				persistirBloqueVentas(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				avanceEnModulos =  "Persistir VN";
				persistirBloqueVentasEstablecimiento(cabecera, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				avanceEnModulos =  "Persistir EX";
				persistirBloqueExportaciones(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				avanceEnModulos =  "Persistir RE";
				persistirBloqueRecaps(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				avanceEnModulos =  "Persistir FI";
				persistirBloqueFideicomisos(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				avanceEnModulos =  "Persistir AN";
				persistirBloqueAnulados(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				avanceEnModulos =  "Persistir RN";
				// Unlike the others, this section receives the GeneradorHashRegistroAnexo; its
				// hashes are built from clavesAnexo keys instead of the period-bound generator.
				persistirBloqueRendimientosFinancieros(cabecera, periodo,  asistenteCarga, esGigante, generadorHash, registrosPorModulo, analizador);
				
			}
			avanceEnModulos =  "Termine Persistencia";
			logger.info("Saliendo de persistencia id: " + secuencialAnexo);
		} catch (Exception e) {
			// Every failure, checked or runtime, is logged and rethrown as
			// PersistenciaRuntimeException naming the secuencial and the last step reached. As a
			// result the declared IllegalAccessException and InvocationTargetException never leave
			// this method directly.
			logger.error("Error en persistir() en bloques de ATS: " + secuencialAnexo + " , " + e.getMessage());
			throw new PersistenciaRuntimeException("Error al persistir ATS para obtener cabecera y poder persistir. " + secuencialAnexo +", en: "+ avanceEnModulos, e);
		} finally {
			terminarPersistencia(analizador, archivoTemp, anexoZip, anexoXMLInputStream);
		}
	}

	// Delegates to FileUploadUtil, which yields the stream of the zip's single entry or throws
	// ExcepcionValidacionArchivo; persistir's general handler catches that.
	private InputStream inicializarStreamAnexo (ZipFile anexoZip) throws ExcepcionValidacionArchivo {
		
		FileUploadUtil utilitarioZip = new FileUploadUtil();
		return utilitarioZip.obtenerArchivoUnicoDeZip(anexoZip);
				
	}

	// Reads the stored archive bytes for the secuencial and writes them to a temporary zip file,
	// which terminarPersistencia deletes later.
	private File obtenerArchivoTemporal (Long secuencialAnexo) {
		
		if(ds != null){
			daoPersistencia = new PersistenciaJdbcDao (ds);
		}	
		
		byte[] bytesFile = daoPersistencia.consultarArchivoAnexoPorId(secuencialAnexo);
		FileUploadUtil utilitarioZip = new FileUploadUtil();
		
		return utilitarioZip.crearArchivoZipTemporalNoBuffer(bytesFile);
	}

	/**
	 * Completa la entidad {@link AtsCabecera} con informacion del total de los registros por seccion,
	 * leyendo del archivo XML del anexo cargado en memoria desde BBDD.
	 * @param cabecera
	 */
	private void completarInformacionDeTotalDeRegistrosEnCabecera(
			AtsCabecera cabecera, AsistenteCarga asistenteCarga) {
		
		File archivoTemp = null;
		InputStream anexoXMLInputStream = null;
		ZipFile anexoZip = null;
		String mensajeError = "En obtenerArchivoAnexo() --> Error al leer el archivo de anexo: ";
		
		// Same DAO refresh as in obtenerArchivoTemporal. The archive is looked up by the header's
		// codigoRigRegistroAnexo, which crearCabecera sets to the secuencial.
		try {
			if (ds != null) {
				daoPersistencia = new PersistenciaJdbcDao(ds);
			}
			
			byte[] bytesFile = daoPersistencia.consultarArchivoAnexoPorId(cabecera.getCodigoRigRegistroAnexo());
			FileUploadUtil utilitarioZip = new FileUploadUtil();
			archivoTemp = utilitarioZip.crearArchivoZipTemporalNoBuffer(bytesFile);			
			
			if(archivoTemp != null){ //En caso de no existir en BBDD el archivo digital de ATS existira el riesgo NullPointerException
				anexoZip = new ZipFile(archivoTemp);
				anexoXMLInputStream = utilitarioZip.obtenerArchivoUnicoDeZip(anexoZip);
	 			String totalesRegistrosPorModulo = asistenteCarga.obtenerTotalRegistrosPorModulo(anexoXMLInputStream);
	 			// The persisted string is built from a fresh RegistrosPorModulo, so the new header
	 			// starts with the counts of an object that no section has updated yet.
	 			String totalesRegistrosPersistidos = asistenteCarga.obtenerCadenaRegistrosPersistidos(new RegistrosPorModulo());
				cabecera.setRegistrosPorModulo(totalesRegistrosPorModulo);
				cabecera.setRegistrosPersistidos(totalesRegistrosPersistidos);
				// The stream and zip are closed here on the success path; after a failure the zip, and
				// with it the stream, is closed in finally, where the temp file is deleted in every case.
				anexoXMLInputStream.close();
				anexoZip.close();
			}			
		} catch (ExcepcionValidacionArchivo e) {
			// Each failure ends the count load as PersistenciaRuntimeException with the same
			// message, and persistir then wraps it again with its step label.
			logger.error("ExcepcionValidacionArchivo -->", e);
			throw new PersistenciaRuntimeException(mensajeError, e);
		} catch (ZipException e) {
			logger.error("ZipException -->", e);
			throw new PersistenciaRuntimeException(mensajeError, e);
		} catch (IOException e) {
			logger.error("IOException -->", e);
			throw new PersistenciaRuntimeException(mensajeError, e);
		} finally {
			if (anexoZip != null) {
				try {
					anexoZip.close();
				} catch (IOException e) {
					logger.error("IOException -->", e);
				}
			}
			if(archivoTemp != null){
				archivoTemp.delete();
			}
		}
	}

	// Fills the entity by reflection from the header's individual values, which is where
	// IllegalAccessException and InvocationTargetException come from, then links it to the
	// secuencial. Both count strings start empty, and only the gigante branch in persistir
	// replaces them before the first save.
	private AtsCabecera crearCabecera(Long secuencialAnexo, UnidadInformacion infoCabecera, AyudanteEntidades adminEntidad) throws IllegalAccessException, InvocationTargetException {
		AtsCabecera cabecera = new AtsCabecera();	
		adminEntidad.llenarEntidad(infoCabecera.getDatosIndividuales(), cabecera);
		cabecera.setCodigoRigRegistroAnexo(secuencialAnexo);
		cabecera.setRegistrosPorModulo("");
		cabecera.setRegistrosPersistidos("");
		return cabecera;
	}
	
	// Returns false when the stream is null or when available() fails, in which case the failure
	// is only logged; otherwise AsistenteCarga's size threshold decides.
	private boolean esAnexoGigante(InputStream anexoXMLInputStream, Long idAnexo, AsistenteCarga asistenteCarga) {
		boolean gigante = false;
		try {
			gigante = anexoXMLInputStream != null && asistenteCarga.esTamanioAnexoGigante(anexoXMLInputStream.available());
		} catch (IOException e) {
			logger.error("Error al determinar si es gigante el anexo: "+ idAnexo +" , " + e.getMessage().toString());
		}
		return gigante;
	}

	// Block loop that every section repeats: while the analyzer reports more details, fetch up to
	// BLOQUE_REGISTROS units, build each compra with its debits or credits, payment, retentions
	// and refunds, then register them. Gigante annexes with counts pass the section's completion
	// flag and persisted count to the analyzer, and all others use the plain block call. A compra
	// without air, reembolsos or pagoLocExt just contributes empty lists.
	private void persistirBloqueCompras(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga, boolean esGigante,
			GeneradorHashAnexo generadorHashes, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
		List<UnidadInformacion> listaInfo; //Lista de compras, credito y debito
		
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(
													   asistenteCarga, esGigante,registrosPorModulo, AsistenteCarga.COMPRAS);
		
		if (analizador.isTieneCompras()) {
			List<Compra> listaCompras = new ArrayList<Compra>();
			List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
			List<Pago> listaPagos = new ArrayList<Pago>();
			List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
			List<Reembolso> listaReembolsos = new ArrayList<Reembolso>();
            // acumuladorRegistros counts every unit seen in the section and becomes the running
            // total written to the header; comprasSize holds the list size after the latest block.
            int acumuladorRegistros = VALOR_CERO;
            int comprasSize = VALOR_CERO;
			while (analizador.isTieneMasDetalles()) {
				if(esGigante && registrosPorModulo != null){
					listaInfo = analizador.analizarCompras(estaLaSeccionCompletamentePersistida,
														   AsistenteCarga.BLOQUE_REGISTROS,
														   registrosPorModulo.getTotalComprasPersistidas());
				} else {
					listaInfo = analizador.analizarCompras(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				for (UnidadInformacion infoCompra : listaInfo) {
                    acumuladorRegistros++;
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoCompra, TipoDetalleATS.COMPRAS, null, null);
					// The last argument is null for compras; crearVenta takes no such argument.
					Compra compra = adminModelo.crearCompra(cabecera, periodo, hashDetalle, infoCompra.getDatosIndividuales(), null);
					
					List<UnidadInformacion> listaInfoInterna = infoCompra.getListaDatos("formasDePago");
                    // Payment forms are stored on the compra as the deduplicated comma-joined
                    // string from obtenerFormasPagoOCobroGenerica, and a compra without
                    // formasDePago gets an empty string.
                    compra.setFormasPago(obtenerFormasPagoOCobroGenerica(listaInfoInterna, "formaPago"));					
					listaCompras.add(compra);

                    // Unboxes the compra's type code, so a compra without one throws
                    // NullPointerException and ends the load through persistir's catch.
                    int codigoTipoComproba = compra.getCodigoTipoComproba();

				    listaDebitosCreditos.addAll(formarListaDebitosCreditosEnCompras(cabecera, periodo, compra, infoCompra, codigoTipoComproba, hashDetalle));

					// Module 1 goes to the payment with the compra's hash; a payment is created
					// only when the compra's data has a pagoLocExt key.
					listaPagos.addAll(crearListaDePagosGenerica(cabecera, periodo, compra.getHashCompras(),
																1, hashDetalle, infoCompra));

				    listaRetenciones.addAll(formarRetencionesEnCompras(cabecera, periodo, compra,
																	infoCompra, generadorHashes));

					listaInfoInterna = infoCompra.getListaDatos("reembolsos");
                    listaReembolsos.addAll(obtenerReembolsosCompras(cabecera, periodo, listaInfoInterna, compra, generadorHashes)); 
				}
				
				// comprasSize is the size of the list built since the section began, and
				// registrarListasDeCompras uses it to decide whether to call
				// finalizarAnalisisArchivo.
				comprasSize = listaCompras.size();
				logger.info("comprasSize:: "+comprasSize);
				registrarListasDeCompras(esGigante, analizador, listaCompras, 
									 listaDebitosCreditos, listaPagos, listaRetenciones, listaReembolsos, comprasSize);
			}	
			
			if(comprasSize > VALOR_CERO){
				// The header is touched only when at least one compra was built, and within that
				// only for gigante annexes.
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.COMPRAS);
			}
			// The two calls run in this order with different flags. A non-gigante annex passes
			// true and then false, since the completion flag requires gigante; a gigante annex
			// passes false and then its completion flag.
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}

	
	private void persistirBloqueVentas(AtsCabecera cabecera, SriPeriodos periodo,  AsistenteCarga asistenteCarga, boolean esGigante,
			GeneradorHashAnexo generadorHashes, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
		
		List<UnidadInformacion> listaInfo; //Lista de ventas
		
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga,
																				esGigante, registrosPorModulo, AsistenteCarga.VENTAS);
		
		if (analizador.isTieneVentas()) {
			List<Venta> listaVentas = new ArrayList<Venta>();
			List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
			List<Compensacion> listaCompensaciones = new ArrayList<Compensacion>();
            int acumuladorRegistros = VALOR_CERO;
            int ventasSize = VALOR_CERO;

			while (analizador.isTieneMasDetalles()) {
				if(esGigante && registrosPorModulo != null){
					listaInfo = analizador.analizarVentas(estaLaSeccionCompletamentePersistida,
														  AsistenteCarga.BLOQUE_REGISTROS,
														  registrosPorModulo.getTotalVentasPersistidas());
				} else {
					listaInfo = analizador.analizarVentas(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				for (UnidadInformacion infoVenta : listaInfo) {
                    acumuladorRegistros++;
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoVenta, TipoDetalleATS.VENTAS, null, null);
					Venta venta = adminModelo.crearVenta(cabecera, periodo, hashDetalle, infoVenta.getDatosIndividuales());
					listaVentas.add(venta);

                    // Venta keeps its type code as text, so a value that is not an integer throws
                    // NumberFormatException and stops the whole load.
                    int codigoTipoComproba = Integer.parseInt(venta.getCodigoTipoComproba());
				    listaDebitosCreditos.addAll(formarListaDebitosCreditosEnVentas(cabecera, periodo, venta, codigoTipoComproba, hashDetalle));

					List<UnidadInformacion> listaInfoInterna = infoVenta.getListaDatos("compensaciones");
                    // Compensations use module 2 and hang off the venta's hash; a venta without
                    // compensaciones adds nothing.
                    listaCompensaciones.addAll(obtenerCompensacionesGenerica(cabecera, periodo, venta.getHashVentas(), listaInfoInterna, 2)); 

					listaInfoInterna = infoVenta.getListaDatos("formasDePago");
                    venta.setFormasPago(obtenerFormasPagoOCobroGenerica(listaInfoInterna, "formaPago"));
				}
				
				ventasSize = listaVentas.size();
				logger.info("ventasSize =" + ventasSize);
				registrarListasDeVentas(esGigante, analizador, listaVentas,
										listaDebitosCreditos, listaCompensaciones, ventasSize);
			}
			
			if(ventasSize > VALOR_CERO){
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.VENTAS);
			}
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}

	
	private void persistirBloqueVentasEstablecimiento(AtsCabecera cabecera, AsistenteCarga asistenteCarga, boolean esGigante,
			GeneradorHashAnexo generadorHashes, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
		
		List<UnidadInformacion> listaInfo; //Lista de ventas establecimiento 
		
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga,
																				esGigante, registrosPorModulo, AsistenteCarga.VENTAS_ESTABLECIMIENTO);
		
		if (analizador.isTieneVentasEstablecimiento()) {
			List<VentaEstablecimiento> listaVentasEstablecimiento = new ArrayList<VentaEstablecimiento>();
            int acumuladorRegistros = VALOR_CERO;
            int ventasEstablecimientoSize = VALOR_CERO;
			while (analizador.isTieneMasDetalles()) {
				if(esGigante && registrosPorModulo != null){
					listaInfo = analizador.analizarVentasEstablecimiento(estaLaSeccionCompletamentePersistida,
																		 AsistenteCarga.BLOQUE_REGISTROS,
																		 registrosPorModulo.getTotalVentasEstablecimietoPersistidas());
				} else {
					listaInfo = analizador.analizarVentasEstablecimiento(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				for (UnidadInformacion infoVentaEstablecimiento : listaInfo) {
                    acumuladorRegistros++;
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoVentaEstablecimiento, TipoDetalleATS.VENTAS_ESTABLECIMIENTO, null, null);
					// Ventas establecimiento entities are built from the header, hash and data
					// alone, with no period and no nested details.
					VentaEstablecimiento ventaEstablecimiento = adminModelo.crearVentaEstablecimiento(cabecera,	hashDetalle,										 
																									  infoVentaEstablecimiento.getDatosIndividuales());
					listaVentasEstablecimiento.add(ventaEstablecimiento);
				}
				
				ventasEstablecimientoSize = listaVentasEstablecimiento.size();
				logger.info("ventasEstablecimientoSize =" + ventasEstablecimientoSize);
				registrarListasDeVentasEstablecimientos(esGigante, analizador, listaVentasEstablecimiento, ventasEstablecimientoSize);
			}
			
			if(ventasEstablecimientoSize > VALOR_CERO){
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.VENTAS_ESTABLECIMIENTO);
			}
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	
	private void persistirBloqueExportaciones(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga, boolean esGigante, 
			GeneradorHashAnexo generadorHashes, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
		
		List<UnidadInformacion> listaInfo; //Lista de exportaciones 
		
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga,
																					esGigante, registrosPorModulo, AsistenteCarga.EXPORTACIONES);
		
		if (analizador.isTieneExportaciones()) {
			List<Pago> listaPagos = new ArrayList<Pago>();
			List<Exportacion> listaExportaciones = new ArrayList<Exportacion>();
            int acumuladorRegistros = VALOR_CERO;
            int exportacionesSize = VALOR_CERO;

			while (analizador.isTieneMasDetalles()) {
				if(esGigante && registrosPorModulo != null){
					listaInfo = analizador.analizarExportaciones(estaLaSeccionCompletamentePersistida,
																 AsistenteCarga.BLOQUE_REGISTROS,
																 registrosPorModulo.getTotalExportacionesPersistidas());
				} else {
					listaInfo = analizador.analizarExportaciones(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				for (UnidadInformacion infoExportacion : listaInfo) {
                    acumuladorRegistros++;
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(
															infoExportacion, TipoDetalleATS.EXPORTACIONES, null, null);

					Exportacion exportacion = adminModelo.crearExportacion(cabecera, periodo, hashDetalle,
																		   infoExportacion.getDatosIndividuales());
					listaExportaciones.add(exportacion);

					// Every exportacion yields one payment with module 4, carrying the country
					// taken from the exportacion itself.
					listaPagos.addAll(formarPagosExportaciones(cabecera, periodo, infoExportacion,
									  exportacion.getHashExportaciones(), 4,
                                      hashDetalle, exportacion.getPaisEfectuaExportacion()));
				}
				
				exportacionesSize = listaExportaciones.size();
				logger.info("exportacionesSize =" + exportacionesSize);
				registrarListasDeExportaciones(esGigante, analizador, listaPagos,
											   listaExportaciones, exportacionesSize);
			}
			
			if(exportacionesSize > VALOR_CERO){
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.EXPORTACIONES);
			}
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}

	
	// Same block loop as compras. Each recap adds an optional payment with module 5, retentions
	// from its air entries, and compensations with module 5, all linked by the recap's hash.
	private void persistirBloqueRecaps(AtsCabecera cabecera, SriPeriodos periodo,
			AsistenteCarga asistenteCarga, boolean esGigante, GeneradorHashAnexo generadorHash,
			RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
		
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga,
																		esGigante, registrosPorModulo, AsistenteCarga.RECAPS);
		
		List<UnidadInformacion> listaInfo; //Lista de Recap
		
		if (analizador.isTieneRecap()) {
			List<Recap> listaRecaps = new ArrayList<Recap>();
			List<Pago> listaPagos = new ArrayList<>();
			List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
			List<Compensacion> listaCompensaciones = new ArrayList<Compensacion>();
            int acumuladorRegistros = VALOR_CERO;
            int recapsSize = VALOR_CERO;

			while (analizador.isTieneMasDetalles()) {
				if(esGigante && registrosPorModulo != null){
					listaInfo = analizador.analizarRecaps(estaLaSeccionCompletamentePersistida,
														  AsistenteCarga.BLOQUE_REGISTROS,
														  registrosPorModulo.getTotalRecapsPersistidos());
				} else {
					listaInfo = analizador.analizarRecaps(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				for (UnidadInformacion infoRecap : listaInfo) {
                    acumuladorRegistros++;
					String hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoRecap, TipoDetalleATS.RECAPS, null, null);
					Recap recap = adminModelo.crearRecap(cabecera, periodo, hashDetalle, infoRecap.getDatosIndividuales());
					listaRecaps.add(recap);
					 
					/*Pago*/
					listaPagos.addAll(crearListaDePagosGenerica(cabecera, periodo, recap.getHashRecaps(), 5,
																hashDetalle, infoRecap));

					/*Retenciones*/
					List<UnidadInformacion> listaInfoInterna = infoRecap.getListaDatos("air");
                    // The catalog lookup inside uses establecimientoRecap with transaction type 5.
                    // It runs once per recap that has air entries.
                    listaRetenciones.addAll(formarListaDeRetencionesRecap(cabecera, periodo, 
							generadorHash, listaInfoInterna, recap, infoRecap));
					
					/*Compensaciones*/
					listaInfoInterna = infoRecap.getListaDatos("compensaciones");
					listaCompensaciones.addAll(obtenerCompensacionesGenerica(cabecera, periodo,
																			 recap.getHashRecaps(), listaInfoInterna,
                                                                             5));
				}
				
				recapsSize = listaRecaps.size();
				logger.info("recapsSize =" + recapsSize);
				registrarListasDeRecaps(esGigante, analizador, listaRecaps, listaPagos,
							listaRetenciones, listaCompensaciones, recapsSize);
			}
			
			if(recapsSize > VALOR_CERO){
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.RECAPS);
			}
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	// Same block loop. Each fideicomiso may hold fValor entries, and each entry becomes a
	// ValorFideicomiso with an optional payment.
	private void persistirBloqueFideicomisos(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga, boolean esGigante,
			GeneradorHashAnexo generadorHash, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
			
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga,
																			esGigante, registrosPorModulo, AsistenteCarga.FIDEICOMISOS);
		
		if (analizador.isTieneFideicomisos()) {
			List<Fideicomiso> listaFideicomisos = new ArrayList<Fideicomiso>();
			List<ValorFideicomiso> listaValoresFideicomisos = new ArrayList<ValorFideicomiso>();
			List<Pago> listaPagos = new ArrayList<Pago>();
            int acumuladorRegistros = VALOR_CERO;
            int fideicomisosSize = VALOR_CERO;
			
			while (analizador.isTieneMasDetalles()) {

				List<UnidadInformacion> listaInfo = obtenerListaFideicomisos(esGigante, registrosPorModulo,
															  analizador, estaLaSeccionCompletamentePersistida);
				
				for (UnidadInformacion infoFideicomiso : listaInfo) {
                    acumuladorRegistros++;
					String hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoFideicomiso, TipoDetalleATS.FIDEICOMISOS, null, null);
					Fideicomiso fideicomiso = adminModelo.crearFideicomiso(cabecera, periodo, hashDetalle, infoFideicomiso.getDatosIndividuales());
					listaFideicomisos.add(fideicomiso);
					/*Detalles*/
					List<UnidadInformacion> listaInfoInterna = infoFideicomiso.getListaDatos("fValor");
			        if(listaInfoInterna != null && !listaInfoInterna.isEmpty() ){
			        	for(UnidadInformacion infoValorFideicomiso : listaInfoInterna){
			        		// hashDetalle is reused: from here on it holds the fValor hash, built
			        		// from the entry, the parent's hashRegistroDetalle and the tag fValor,
			        		// so the payment below receives the value's hash rather than the
			        		// fideicomiso's.
			        		hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoValorFideicomiso, TipoDetalleATS.FIDEICOMISOS,
							fideicomiso.getHashRegistroDetalle(), "fValor");

			        		ValorFideicomiso valorFideicomiso = adminModelo.crearValorFideicomiso(cabecera, periodo, fideicomiso.getHashFideicomiso(), 
			        															hashDetalle, infoValorFideicomiso.getDatosIndividuales());
			        		listaValoresFideicomisos.add(valorFideicomiso);

						// Module 7 payments hang off the value's own hash and exist only when the
						// fValor entry has a pagoLocExt key.
						listaPagos.addAll(crearListaDePagosGenerica(cabecera, periodo, valorFideicomiso.getHashValorFideicomiso(),
									7, hashDetalle, infoValorFideicomiso));
			        	}
			        }
				}
				
				fideicomisosSize = listaFideicomisos.size();
				logger.info("fideicomisosSize =" + fideicomisosSize);
				registrarListasDeFideicomisos(esGigante, analizador, listaFideicomisos,
											  listaValoresFideicomisos, listaPagos, fideicomisosSize);
			}
			
			if(fideicomisosSize > VALOR_CERO){
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.FIDEICOMISOS);
			}
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}

	// Chooses the block read the same way the inline branches of the other sections do, and
	// returns the list that the caller iterates.
	private java.util.List<UnidadInformacion> obtenerListaFideicomisos(
			boolean esGigante, RegistrosPorModulo registrosPorModulo,
			AnalizadorATS analizador, boolean estaLaSeccionCompletamentePersistida) {
		
		List<UnidadInformacion> listaInfo = null; //Lista de Fideicomisos
		
		if(esGigante && registrosPorModulo != null){
			listaInfo = analizador.analizarFideicomisos(estaLaSeccionCompletamentePersistida, 
														AsistenteCarga.BLOQUE_REGISTROS, 
														registrosPorModulo.getTotalFideicomisosPersistidos());
		} else {
			listaInfo = analizador.analizarFideicomisos(AsistenteCarga.BLOQUE_REGISTROS);
		}
		return listaInfo;
	}

	
	// Anulados have no nested details, so each block only builds ComprobanteAnulado entities and
	// registers them.
	private void persistirBloqueAnulados(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga, boolean esGigante,
			GeneradorHashAnexo generadorHash, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
			
		List<UnidadInformacion> listaInfo; //Lista anulados
		
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga,
																				esGigante, registrosPorModulo, AsistenteCarga.ANULADOS);
		
		if (analizador.isTieneAnulados()) {
			List<ComprobanteAnulado> listaAnulados = new ArrayList<ComprobanteAnulado>();
            int acumuladorRegistros = VALOR_CERO;
            int anuladoSize = VALOR_CERO;
			
			while (analizador.isTieneMasDetalles()) {
				if(esGigante && registrosPorModulo != null){
					listaInfo = analizador.analizarAnulados(estaLaSeccionCompletamentePersistida, 
															AsistenteCarga.BLOQUE_REGISTROS,
															registrosPorModulo.getTotalAnuladosPersistidos());
				} else {
					listaInfo = analizador.analizarAnulados(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				for (UnidadInformacion infoAnulado : listaInfo) {
                    acumuladorRegistros++;
					String hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoAnulado, TipoDetalleATS.ANULADOS, null, null);
					ComprobanteAnulado anulado = adminModelo.crearComprobanteAnulado(cabecera, periodo, hashDetalle, infoAnulado.getDatosIndividuales());
					listaAnulados.add(anulado);
				}
				
				anuladoSize = listaAnulados.size();
				logger.info("anuladoSize =" + anuladoSize);
				registrarListasDeAnulados(esGigante, analizador, listaAnulados, anuladoSize);
			}

			if(anuladoSize > VALOR_CERO){
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.ANULADOS);
			}
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}

	
	// Rendimientos follow the same block loop, but their hashes come from
	// GeneradorHashRegistroAnexo keyed by clavesAnexo, so init must already have loaded that
	// table. Each rendimiento can add payments from its retenciones, montos from total deposits,
	// and for every detRet a ComprobanteRetencion with montos and retentions from its airRend
	// entries.
	private void persistirBloqueRendimientosFinancieros(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga, boolean esGigante,
			GeneradorHashRegistroAnexo generadorHash, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) throws IllegalAccessException, InvocationTargetException {
		
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga,
																				esGigante, registrosPorModulo, AsistenteCarga.RENDIMIENTOS);
		
		if(analizador.isTieneRendimientos()) {
			List<Rendimiento> listaRendimientos = new ArrayList<Rendimiento>();
			List<MontoRendimiento> listaMontosRendimientos = new ArrayList<MontoRendimiento>();
			List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
			List<ComprobanteRetencion> listaComprobantesRetencion = new ArrayList<ComprobanteRetencion>();
			List<Pago> listaPagos = new ArrayList<Pago>();
			// One map is reused for every rendimiento; obtenerListaMontosPorTotalDepositos clears
			// and refills it before building each monto.
			Map<String, String> datosRegistro = new HashMap<String, String>();
            int acumuladorRegistros = VALOR_CERO;
            int rendimientosSize = VALOR_CERO;
					
			while(analizador.isTieneMasDetalles()) {
				List<UnidadInformacion> listaInfo = obtenerListaRendimientos(esGigante, registrosPorModulo,
																				analizador, estaLaSeccionCompletamentePersistida);
				
				for(UnidadInformacion infoRendimiento : listaInfo){
                    acumuladorRegistros++;
					// The beneficiary identification comes from the catalog or from the fallback,
					// and it is null for a missing retenido code or one the fallback does not
					// cover. It is passed to crearRendimiento as it is.
					SecuencialesTransacciones infoTransaccion =  determinarIdentificacionBeneficiario(infoRendimiento);					
					// Hash chain: the rendimiento hash uses the detalleRendFinancieros key and its
					// own data. A comprobante adds the rendimiento's hashRegistroDetalle, and a
					// monto from airRend further adds the detRet key and the comprobante's data.
					String hashDetalle = generadorHash.generarHashRegistroAnexo(clavesAnexo.get("detalleRendFinancieros"),
							infoRendimiento.getDatosIndividuales());
					Rendimiento rendimiento = adminModelo.crearRendimiento(cabecera, hashDetalle,
																		  infoTransaccion, infoRendimiento.getDatosIndividuales());
					
					listaRendimientos.add(rendimiento);

					List<UnidadInformacion> listaDetallesRetencion = infoRendimiento.getListaDatos("retenciones");
					
					/*Pago*/
					listaPagos.addAll(obtenerListaPagosDeRendimientos(cabecera, periodo,
											rendimiento, listaDetallesRetencion, hashDetalle));

					/*Montos Rendimientos*/
					listaMontosRendimientos.addAll(obtenerListaMontosPorTotalDepositos(cabecera, periodo, rendimiento,
																		   datosRegistro, infoRendimiento, hashDetalle));
					
					List<UnidadInformacion> listaInfoInterna = infoRendimiento.getListaDatos("retenciones");
			        if(listaInfoInterna != null && !listaInfoInterna.isEmpty() ){
			        	
			        	// The for-each took its iterator from the retenciones list before the loop
			        	// began, so reassigning listaInfoInterna to airRend below does not change
			        	// which comprobantes are visited.
			        	for(UnidadInformacion infoComprobanteRetencion : listaInfoInterna){
							hashDetalle = generadorHash.generarHashRegistroAnexo(
									clavesAnexo.get("rendFinancieros/detalleRendFinancieros/retenciones/detRet"),
									infoComprobanteRetencion.getDatosIndividuales(),
									rendimiento.getHashRegistroDetalle());
							
							ComprobanteRetencion comprobante = adminModelo.crearComprobanteRetencion(cabecera, periodo,
									rendimiento.getHashRendimiento(), hashDetalle, infoComprobanteRetencion.getDatosIndividuales());
							listaComprobantesRetencion.add(comprobante);
										
							listaInfoInterna = infoComprobanteRetencion.getListaDatos("airRend");
							if(existeInformacionInterna(listaInfoInterna)){
								
								for(UnidadInformacion infoRetencion : listaInfoInterna){
									hashDetalle = generadorHash.generarHashRegistroAnexo(
											clavesAnexo.get("rendFinancieros/detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen"),
											infoRetencion.getDatosIndividuales(),
											clavesAnexo.get("rendFinancieros/detalleRendFinancieros/retenciones/detRet"),
											infoComprobanteRetencion.getDatosIndividuales(),
											rendimiento.getHashRegistroDetalle());
									
									// Each airRend entry yields a monto tied to its comprobante
									// and a retention tied to the monto's code, carrying
									// transaction type 6, the beneficiary identification and
									// rucCiCliente.
									MontoRendimiento monto = adminModelo.crearMontoRendimiento(cabecera, periodo, 
											rendimiento.getHashRendimiento(), comprobante, hashDetalle, infoRetencion.getDatosIndividuales());
									
									listaMontosRendimientos.add(monto);
									RetencionOtro retencion = adminModelo.crearRetencion(cabecera, periodo, monto.getCodigoMontosRendimiento(),
																String.valueOf(6),
																														 hashDetalle,
																														 infoTransaccion.getCodigoIdentificacion(), 
																														 rendimiento.getRucCiCliente(), 
																														 infoRetencion.getDatosIndividuales());
									listaRetenciones.add(retencion);
								}
							}
			        	}
			        }
				}
				
				// rendimientosSize feeds registrarListasDeRendimientos exactly as the sizes do in
				// the other sections.
				rendimientosSize = listaRendimientos.size();
				logger.info("rendimientosSize =" + rendimientosSize);
				registrarListasDeRendimientos(esGigante, analizador, listaRendimientos, listaMontosRendimientos, listaRetenciones,
						listaComprobantesRetencion, listaPagos, rendimientosSize);
			}
			
			if(rendimientosSize > VALOR_CERO){
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.RENDIMIENTOS_FINANCIEROS);
			}
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	// Looks up the catalog by the retained code with transaction type 6. The hard-coded fallback
	// runs only when the catalog misses and a code is present.
	private SecuencialesTransacciones determinarIdentificacionBeneficiario(UnidadInformacion infoRendimiento) {
		String valorRetenido = infoRendimiento.getValorIndividual("retenido");
		SecuencialesTransacciones infoTransaccion = adminCatalogo.obtenerInfoTransaccion(valorRetenido, String.valueOf(6));
		
		if(infoTransaccion == null && valorRetenido != null){
			// Manejo de generacion Transaccion cuando hay problemas con la tabla de Transacciones
			infoTransaccion = obtenerInformacionTransaccion(valorRetenido);
		}
		return infoTransaccion;
	}


	// The fallback covers only 12, 13 and 14 of transaction type 6, mapped to identification
	// types R, C and P. Any other code is logged and returns null.
	private SecuencialesTransacciones obtenerInformacionTransaccion(String valorRetenido) {
		SecuencialesTransacciones transaccion = new SecuencialesTransacciones();
		transaccion.setCodigoTipoTransaccion(String.valueOf(6));
		
		if("12".equals(valorRetenido)){
			 transaccion.setCodigoSecuencTrans("12");
			 transaccion.setCodigoIdentificacion("R");
		} else if("13".equals(valorRetenido)){
			 transaccion.setCodigoSecuencTrans("13");
			 transaccion.setCodigoIdentificacion("C");
		} else if("14".equals(valorRetenido)){
			 transaccion.setCodigoSecuencTrans("14");
			 transaccion.setCodigoIdentificacion("P");
		} else{
			logger.error("Error en parametrizacion de SecuencialesTransacciones, ingrese el nuevo parametro");
			transaccion = null;
		}			
		return transaccion;
	}


	// Counterpart of obtenerListaFideicomisos for the rendimientos section, with the same choice
	// between the two analizar calls.
	private java.util.List<UnidadInformacion> obtenerListaRendimientos(boolean esGigante, 
			RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador, boolean estaLaSeccionCompletamentePersistida) {
		
		List<UnidadInformacion> listaInfo = null;
		
		if(esGigante && registrosPorModulo != null){
			listaInfo = analizador.analizarRendimientos(estaLaSeccionCompletamentePersistida,
														AsistenteCarga.BLOQUE_REGISTROS,
														registrosPorModulo.getTotalRendimientosPersistidos());
		} else {
			listaInfo = analizador.analizarRendimientos(AsistenteCarga.BLOQUE_REGISTROS);
		}
		return listaInfo;
	}
	
	
	// Registers only non-empty lists, one DAO call per block. For a gigante annex,
	// finalizarAnalisisArchivo is called when the list size is at most BLOQUE_REGISTROS; for a
	// non-gigante annex it is never called here.
	private void registrarListasDeCompras(boolean esGigante, AnalizadorATS analizador,
			List<Compra> listaCompras, List<DebitoCredito> listaDebitosCreditos, List<Pago> listaPagos,
			List<RetencionOtro> listaRetenciones, List<Reembolso> listaReembolsos, int comprasSize) {
		
		if(comprasSize > VALOR_CERO){
			daoCarga.registrarInformacionCompras(listaCompras, listaDebitosCreditos, listaPagos, 
												 listaRetenciones, listaReembolsos);
			
			boolean cumplioElLimiteDelBloqueAPersistir = comprasSize <= AsistenteCarga.BLOQUE_REGISTROS;
			if(esGigante && cumplioElLimiteDelBloqueAPersistir){
				analizador.finalizarAnalisisArchivo();
			} 
		}
	}
		

	// Same registration rule as registrarListasDeCompras, applied to ventas, their debits or
	// credits, and compensations.
	private void registrarListasDeVentas(boolean esGigante, AnalizadorATS analizador,
			List<Venta> listaVentas, List<DebitoCredito> listaDebitosCreditos,
			List<Compensacion> listaCompensaciones, int ventasSize) {
		
		if(ventasSize > VALOR_CERO){
			daoCarga.registrarInformacionVentas(listaVentas, listaDebitosCreditos, listaCompensaciones);
			
			boolean cumplioElLimiteDelBloqueAPersistir = ventasSize <= AsistenteCarga.BLOQUE_REGISTROS;
			if(esGigante && cumplioElLimiteDelBloqueAPersistir){
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	
	// Same registration rule, for ventas establecimiento, which have no dependent lists.
	private void registrarListasDeVentasEstablecimientos(boolean esGigante, AnalizadorATS analizador,
			List<VentaEstablecimiento> listaVentasEstablecimiento, int ventasEstablecimientoSize) {
		
		if(ventasEstablecimientoSize > VALOR_CERO){
			daoCarga.registrarInformacionVentasEstablecimiento(listaVentasEstablecimiento);
			boolean cumplioElLimiteDelBloqueAPersistir = ventasEstablecimientoSize <= AsistenteCarga.BLOQUE_REGISTROS;
			
			if(esGigante && cumplioElLimiteDelBloqueAPersistir){
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	
	// Same registration rule; exportaciones and their payments go to the DAO in one call.
	private void registrarListasDeExportaciones(boolean esGigante, AnalizadorATS analizador,
			List<Pago> listaPagos, List<Exportacion> listaExportaciones, int exportacionesSize) {
		
		if(exportacionesSize > VALOR_CERO){
			daoCarga.registrarInformacionExportaciones(listaExportaciones, listaPagos);
			boolean cumplioElLimiteDelBloqueAPersistir = exportacionesSize <= AsistenteCarga.BLOQUE_REGISTROS;
			
			if(esGigante && cumplioElLimiteDelBloqueAPersistir){
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	
	private void registrarListasDeFideicomisos(boolean esGigante, AnalizadorATS analizador,
			List<Fideicomiso> listaFideicomisos, List<ValorFideicomiso> listaValoresFideicomisos,
			List<Pago> listaPagos, int fideicomisosSize) {
		
		if(fideicomisosSize > VALOR_CERO){
			daoCarga.registrarInformacionFideicomisos(listaFideicomisos, listaValoresFideicomisos, listaPagos);
			
			boolean cumplioElLimiteDelBloqueAPersistir = fideicomisosSize <= AsistenteCarga.BLOQUE_REGISTROS;
			// esElUltimoBloqueDeRegistros already requires cumplioElLimiteDelBloqueAPersistir, so
			// the condition below holds exactly when the annex is gigante and the size limit is
			// met, while isTieneFideicomisos is still queried on every call.
			boolean esElUltimoBloqueDeRegistros = cumplioElLimiteDelBloqueAPersistir && !analizador.isTieneFideicomisos();
			if(esGigante && (cumplioElLimiteDelBloqueAPersistir || esElUltimoBloqueDeRegistros)){
				analizador.finalizarAnalisisArchivo();
			} 			
		}
	}
	

	private void registrarListasDeAnulados(boolean esGigante, AnalizadorATS analizador,
			List<ComprobanteAnulado> listaAnulados, int anuladosSize) {
		
		if(anuladosSize > VALOR_CERO){
			daoCarga.registrarInformacionAnulados(listaAnulados);
			boolean cumplioElLimiteDelBloqueAPersistir = anuladosSize <= AsistenteCarga.BLOQUE_REGISTROS;
			// As in registrarListasDeFideicomisos, the or-condition reduces to a gigante annex
			// plus the size limit.
			boolean esElUltimoBloqueDeRegistros = cumplioElLimiteDelBloqueAPersistir && !analizador.isTieneAnulados();
			if(esGigante && (cumplioElLimiteDelBloqueAPersistir || esElUltimoBloqueDeRegistros)){
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	
	private void registrarListasDeRendimientos(boolean esGigante, AnalizadorATS analizador,
			List<Rendimiento> listaRendimientos, List<MontoRendimiento> listaMontosRendimientos, 
			List<RetencionOtro> listaRetenciones, List<ComprobanteRetencion> listaComprobantesRetencion,
			List<Pago> listaPagos, int rendimientosSize) {
		
		if(rendimientosSize > VALOR_CERO){
			daoCarga.registrarInformacionRendimientos(listaRendimientos, listaComprobantesRetencion, listaMontosRendimientos, listaRetenciones,
					listaPagos);

			boolean cumplioElLimiteDelBloqueAPersistir = rendimientosSize <= AsistenteCarga.BLOQUE_REGISTROS;
			// As in registrarListasDeFideicomisos, the or-condition reduces to a gigante annex
			// plus the size limit; all five lists go to the DAO together.
			boolean esElUltimoBloqueDeRegistros = cumplioElLimiteDelBloqueAPersistir && !analizador.isTieneRendimientos();
			if(esGigante && (cumplioElLimiteDelBloqueAPersistir || esElUltimoBloqueDeRegistros)){
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	
	// Does one catalog lookup per compra, keyed by tpIdProv with transaction type 1, and only when
	// air entries exist. Each retencion hash combines the compra's detail hash with the tag air.
	private List<RetencionOtro> formarRetencionesEnCompras(AtsCabecera cabecera, SriPeriodos periodo, Compra compra, UnidadInformacion infoCompra,
			GeneradorHashAnexo generadorHashes) throws IllegalAccessException, InvocationTargetException {
		
		List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
		List<UnidadInformacion> listaInfoInterna = infoCompra.getListaDatos("air");
		if(listaInfoInterna != null && !listaInfoInterna.isEmpty() ){
			SecuencialesTransacciones infoTransaccion = adminCatalogo.
							obtenerInfoTransaccion(infoCompra.getValorIndividual("tpIdProv"), String.valueOf(1));
			for(UnidadInformacion infoRetencion : listaInfoInterna){
				
				String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoRetencion, TipoDetalleATS.COMPRAS,
										compra.getHashRegistroDetalle(), "air");
				
				// Retentions from compras use transaction type 1 and carry the compra's
				// numeroDocumento, and all of them in one compra share the identification from the
				// single catalog lookup above.
				RetencionOtro retencion = adminModelo.crearRetencion(cabecera, periodo, compra.getHashCompras(), String.valueOf(1), hashDetalle,
						infoTransaccion.getCodigoIdentificacion(), compra.getNumeroDocumento(), infoRetencion.getDatosIndividuales());
				listaRetenciones.add(retencion);
			}
		}
		
		return listaRetenciones;
	}

	
	/**
	 * Verifica deacuerdo al tipo de anexo ATS si todos los registros de la seccion fueron persistidos
	 * @param asistenteCarga Instancia de AsistenteCarga
	 * @param esGigante indica si es ATS Gigante o no
	 * @param registrosPorModulo objeto de negocio con el total de todos los registros en archivo xml y sus respectivos persistidos
	 * @param seccion codigo de la seccion a procesar
	 * @return true si todos los registros de la seccion fueron persistidos
	 */
	private boolean verificarSiSePersistioCompletamenteLaSeccion(AsistenteCarga asistenteCarga,boolean esGigante,
							RegistrosPorModulo registrosPorModulo, String seccion) {
		// A non-gigante annex always yields false, whatever registrosPorModulo holds. For a
		// gigante annex the result is true only when AsistenteCarga reports no pending records for
		// the section.
		return esGigante && !asistenteCarga.existenRegistrosPendientesPorPersistir(registrosPorModulo, seccion);
	}
	

	// Only type codes 4 and 5 produce a DebitoCredito, at most one per compra, built with module
	// 1, the compra's hash, document number and full data. Any other code returns an empty list.
	private List<DebitoCredito> formarListaDebitosCreditosEnCompras(AtsCabecera cabecera, SriPeriodos periodo, Compra compra, 
			UnidadInformacion infoCompra, int codigoTipoComproba, String hashDetalle) throws IllegalAccessException, InvocationTargetException {
		
		List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
        if(codigoTipoComproba == 4  || codigoTipoComproba == 5 ){

        	DebitoCredito debitoCredito = adminModelo.crearDebitoCredito(cabecera, periodo, compra.getHashCompras(),
        													1, hashDetalle,
        													compra.getNumeroDocumento(),
															compra.getCodigoTipoComproba().toString(), 
															infoCompra.getDatosIndividuales());
        	listaDebitosCreditos.add(debitoCredito);
		}
        
        return listaDebitosCreditos;
	}

	
	// Same rule for ventas, with module 2. No unit data is passed, so the entity is built from the
	// venta's hash, document number and type code alone.
	private List<DebitoCredito> formarListaDebitosCreditosEnVentas(AtsCabecera cabecera, SriPeriodos periodo, 
			Venta venta, int codigoTipoComproba, String hashDetalle) throws IllegalAccessException, InvocationTargetException {

		List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
		if(codigoTipoComproba == 4 ||  
				codigoTipoComproba == 5){

			DebitoCredito debitoCredito = adminModelo.crearDebitoCredito(cabecera, periodo, venta.getHashVentas(),
																		 2, hashDetalle,
																		 venta.getNumeroDocumento(),
																		 venta.getCodigoTipoComproba(), null);
			listaDebitosCreditos.add(debitoCredito);
		}
		
		return listaDebitosCreditos;
	}
	
	
	// Two optional tag pairs each produce one monto with a fixed codRetAir: 323B2 for the AHORROPN
	// pair and 323C for the CUENTAEX pair. Both tags of a pair must be present, and with both
	// pairs the list holds two montos in that order. The shared map is cleared before each fill.
	private List<MontoRendimiento> obtenerListaMontosPorTotalDepositos(AtsCabecera cabecera, SriPeriodos periodo, Rendimiento rendimiento, 
				Map<String, String> datosRegistro, UnidadInformacion infoRendimiento, String hashDetalle) throws IllegalAccessException, InvocationTargetException{
		
		List<MontoRendimiento> listaMontosRendimientos = new ArrayList<MontoRendimiento>();
		
		if(infoRendimiento.hayValorIndividual(AsistenteCarga.TAG_AHORROPN_TOTAL_DEP) && 
				infoRendimiento.hayValorIndividual(AsistenteCarga.TAG_AHORROPN_REND_GEN)){
			datosRegistro.clear();
			datosRegistro.put("codRetAir", "323B2");
			datosRegistro.put("deposito",infoRendimiento.getValorIndividual(AsistenteCarga.TAG_AHORROPN_TOTAL_DEP));
			datosRegistro.put("baseImpAir",infoRendimiento.getValorIndividual(AsistenteCarga.TAG_AHORROPN_REND_GEN));
			
			MontoRendimiento monto = adminModelo.crearMontoRendimiento(cabecera, periodo, rendimiento.getHashRendimiento(), null,
																		hashDetalle, datosRegistro);
			listaMontosRendimientos.add(monto);
		}
		
		if(infoRendimiento.hayValorIndividual(AsistenteCarga.TAG_CUENTAEX_TOTAL_DEP) && 
				infoRendimiento.hayValorIndividual(AsistenteCarga.TAG_CUENTAEX_REND_GEN)){
			
			datosRegistro.clear();
			datosRegistro.put("codRetAir", "323C");
			datosRegistro.put("deposito",infoRendimiento.getValorIndividual(AsistenteCarga.TAG_CUENTAEX_TOTAL_DEP));
			datosRegistro.put("baseImpAir",infoRendimiento.getValorIndividual(AsistenteCarga.TAG_CUENTAEX_REND_GEN));
			
			MontoRendimiento monto = adminModelo.crearMontoRendimiento(cabecera, periodo, rendimiento.getHashRendimiento(), null,
									hashDetalle, datosRegistro);
			listaMontosRendimientos.add(monto);
		}
		
		return listaMontosRendimientos;
	}
	

	// Each step has its own try, so a failure is logged and the remaining steps still run. The
	// analysis ends first, then the stream and the zip close, and the temporary file is deleted
	// last, once the zip no longer holds it.
	private void terminarPersistencia(AnalizadorATS analizador, File archivoTemp, ZipFile anexoZip, 
			InputStream anexoXMLInputStream) {
		
		String errorPersistencia = "terminarPersistencia() --> Error al";
		
		try {
			if (analizador != null) {
				analizador.terminarAnalisis();
			}
		} catch (AnalisisDetallesRuntimeException ex) {
			logger.error(errorPersistencia + " terminar el analisis:", ex);
		}
		
		try {
			if (anexoXMLInputStream != null) {
				anexoXMLInputStream.close();
			}
		} catch (IOException ex) {
			logger.error(errorPersistencia + "  cerrar el objeto streamAnexo: ", ex);
		}
		
		try {
			if (anexoZip != null) {
				anexoZip.close();
			}
		} catch (IOException ex) {
			logger.error(errorPersistencia + "  cerrar el objeto anexoZip: ", ex);
		}
		
		try {
			if (archivoTemp != null) {
				archivoTemp.delete();
			}
		} catch (SecurityException ex) {
			logger.error(errorPersistencia + "  eliminar el archivo: " , ex);
		}
	}

	
	private boolean existeInformacionInterna(List<UnidadInformacion> listaInfoInterna) {
		
		return listaInfoInterna != null && !listaInfoInterna.isEmpty(); 
	}

	
	private List<Pago> obtenerListaPagosDeRendimientos(AtsCabecera cabecera, SriPeriodos periodo, Rendimiento rendimiento,
											List<UnidadInformacion> listaDetallesRetencion, String hashDetalle) 
													throws IllegalAccessException, InvocationTargetException {
		
		List<Pago> listaPagos = new ArrayList<Pago>();
		
		if(listaDetallesRetencion != null){
			for(UnidadInformacion retenciones: listaDetallesRetencion){
				
				if(retenciones.getListaDatos("pagoExterior") != null){
					for(UnidadInformacion pagoExterior: retenciones.getListaDatos("pagoExterior")){
						listaPagos.addAll(crearListaDePagosGenerica(cabecera, periodo, rendimiento.getHashRendimiento(), 
																	6,
																	hashDetalle, pagoExterior));
					}
				}
			}
		}
		
		return listaPagos;
	}

	
	// Returns zero or one payment: the presence of the pagoLocExt key in the unit's data decides,
	// and modulo and the parent hash are passed through to crearPago.
	private List<Pago> crearListaDePagosGenerica (AtsCabecera cabecera, SriPeriodos periodo, String valorHash, int modulo,
										String hashDetalle, UnidadInformacion unidadInformacion) throws IllegalAccessException, InvocationTargetException{
		
		List<Pago> listaPagos = new ArrayList<Pago>();
		
		if(unidadInformacion.getDatosIndividuales().containsKey("pagoLocExt")){
			Pago pago =  adminModelo.crearPago(cabecera, periodo, valorHash,
										        modulo,
										        hashDetalle,
										        unidadInformacion.getDatosIndividuales());
			listaPagos.add(pago);
		}
		
		return listaPagos;
	}

	
	// Builds one Compensacion per entry, all sharing the parent hash and modulo; a null or empty
	// list returns an empty list.
	private List<Compensacion> obtenerCompensacionesGenerica (AtsCabecera cabecera, SriPeriodos periodo, String hashRegistro,
									List<UnidadInformacion> listaInfoInterna, int modulo) throws IllegalAccessException, InvocationTargetException{
		
		List<Compensacion> listaCompensaciones = new ArrayList<Compensacion>();
		
        if(existeInformacionInterna(listaInfoInterna)){
        	
        	for (UnidadInformacion unidad : listaInfoInterna) {
        		Compensacion compensacion = adminModelo.crearCompensacion(cabecera, periodo, hashRegistro, modulo,
        																   unidad.getDatosIndividuales());
        		listaCompensaciones.add(compensacion);
        	}
        }
        
        return listaCompensaciones;
	}

	
	private String obtenerFormasPagoOCobroGenerica (List<UnidadInformacion> listaInfoInterna, String etiqueta) {
		
		// The builder starts with a comma so that substring(1) can drop it. Values after the first
		// are appended after a comma, and a value is skipped when the builder already contains it.
		// For 01, 20, 01 the result is 01,20, as CargaDAOImpl splits it. Because indexOf matches
		// substrings, a later 2 would also be skipped once 20 is present. A null or empty list
		// yields an empty string, and a null value for the tag throws NullPointerException on trim().
		StringBuilder sb = new StringBuilder(",");
		String formasPago = "";
		
		if (existeInformacionInterna(listaInfoInterna)) {			
			for (UnidadInformacion formaPago : listaInfoInterna) {
				if (sb.indexOf(formaPago.getValorIndividual(etiqueta).trim()) == -1) {
					sb.append(sb.length() > 1 ? "," : "").append(formaPago.getValorIndividual(etiqueta).trim());
				}
			}
			if (sb.length() > 1) {
				formasPago = sb.substring(1);
			}
			sb.setLength(0);
		}
		
		return formasPago;
	}
	
	
	// Each refund's hash joins the refund data with the compra's hashRegistroDetalle and the tag
	// reembolsos, so equal refunds under different compras reach the generator with different
	// inputs.
	private List<Reembolso> obtenerReembolsosCompras (AtsCabecera cabecera, SriPeriodos periodo, List<UnidadInformacion> listaInfoInterna, 
			Compra compra, GeneradorHashAnexo generadorHashes) throws IllegalAccessException, InvocationTargetException{
		
		List<Reembolso> listaReembolsos = new ArrayList<Reembolso>();
		if(listaInfoInterna != null && !listaInfoInterna.isEmpty() ){
			for(UnidadInformacion infoReembolso : listaInfoInterna){
				String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoReembolso, TipoDetalleATS.COMPRAS,
												compra.getHashRegistroDetalle(), "reembolsos");
				Reembolso reembolso = adminModelo.crearReembolso(cabecera, periodo, compra.getHashCompras(), 
						hashDetalle, infoReembolso.getDatosIndividuales());
				listaReembolsos.add(reembolso);
			}
		}
		
		return listaReembolsos;		
	}
	
	
	// Unlike crearListaDePagosGenerica, there is no pagoLocExt check: any exportacion with a data
	// map gets exactly one payment, built with the extra country argument.
	private List<Pago> formarPagosExportaciones(AtsCabecera cabecera, SriPeriodos periodo,	
							UnidadInformacion infoExportacion, String hashExportaciones, int modulo, 
							String hashDetalle, String paisPago) throws IllegalAccessException, InvocationTargetException{
		
		Pago pago = new Pago();
		List<Pago> listaPagos = new ArrayList<Pago>();
		Map<String, String> datosIndividuales = infoExportacion.getDatosIndividuales();
		
		if(datosIndividuales != null){
				pago = adminModelo.crearPago(cabecera, periodo, hashExportaciones,
								modulo, hashDetalle,
								datosIndividuales, paisPago);
				listaPagos.add(pago);
		}
		
		return listaPagos;
	}
	
	// Each retention hash joins the air entry with the recap's hashRegistroDetalle and the tag
	// air, and each retention carries transaction type 5 and the recap's rucEstablecimiento.
	private List<RetencionOtro> formarListaDeRetencionesRecap(AtsCabecera cabecera, SriPeriodos periodo,GeneradorHashAnexo generadorHash
				, List<UnidadInformacion> listaInfoInterna, Recap recap, UnidadInformacion infoRecap)
						throws IllegalAccessException, InvocationTargetException{
		List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
        if(listaInfoInterna != null && !listaInfoInterna.isEmpty() ){
        	
        	SecuencialesTransacciones infoTransaccion = adminCatalogo.obtenerInfoTransaccion(infoRecap.getValorIndividual("establecimientoRecap"), String.valueOf(5));
        	
        	for(UnidadInformacion infoRetencion : listaInfoInterna){
        		String hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoRetencion, TipoDetalleATS.RECAPS,
        						recap.getHashRegistroDetalle(), "air");
        		RetencionOtro retencion = adminModelo.crearRetencion(cabecera, periodo, 
        													recap.getHashRecaps(), String.valueOf(5), hashDetalle,
        													infoTransaccion.getCodigoIdentificacion(), recap.getRucEstablecimiento(),
        													infoRetencion.getDatosIndividuales());
        		listaRetenciones.add(retencion);
        	}
        }
        
        return listaRetenciones;
	}
	
	// Same registration rule as registrarListasDeCompras, for recaps and their payments,
	// retentions and compensations.
	private void registrarListasDeRecaps(boolean esGigante, AnalizadorATS analizador,
			List<Recap> listaRecaps, List<Pago> listaPagos, 
			List<RetencionOtro> listaRetenciones, List<Compensacion> listaCompensaciones, int recapsSize) {
		
		if(recapsSize > VALOR_CERO){
			daoCarga.registrarInformacionRecaps(listaRecaps, listaPagos, listaRetenciones, listaCompensaciones);
			
			boolean cumplioElLimiteDelBloqueAPersistir = recapsSize <= AsistenteCarga.BLOQUE_REGISTROS;
			if(esGigante && cumplioElLimiteDelBloqueAPersistir){
				analizador.finalizarAnalisisArchivo();
			}
		}		
	}
	
	/**
	 * Actualiza en memoria y BBDD, el total de registros persistidos vs la cantidad de todos los registros por seccion.
	 * Solo en caso de ser Anexo Gigante.
	 * @param cabecera	Entidad de negocio para contener los datos de la Cabecera
	 * @param asistenteCarga Instancia de AsistenteCarga
	 * @param esGigante	Valor boleano para indicar si es Anexo gigante o no
	 * @param posicionActualRegistro indice de lo que es del total de los registros de la seccion
	 * @param registrosPorModulo objeto de negocio con el total de todos los registros en archivo xml y sus respectivos persistidos
	 * @param tipoSeccion codigo de la seccion a procesar
	 */
	private void actualizarTotalesEnCabecera(AtsCabecera cabecera, AsistenteCarga asistenteCarga,
									boolean esGigante, int posicionActualRegistro, 
									RegistrosPorModulo registrosPorModulo, TipoDetalleATS tipoSeccion){
		
		// For a gigante annex, the section's running count goes into registrosPorModulo, the
		// persisted string is rebuilt from it, and the header row is updated. For example, a
		// ventas section that handled 3 units passes 3 with TipoDetalleATS.VENTAS. A non-gigante
		// annex changes nothing here.
		if(esGigante){
			asistenteCarga.setearTotalEnModulo(posicionActualRegistro, registrosPorModulo, tipoSeccion);
			cabecera.setRegistrosPersistidos(asistenteCarga.obtenerCadenaRegistrosPersistidos(registrosPorModulo));
			daoCabecera.actualizar(cabecera);
		}
	}

	// Takes effect only while ds is null, because both archive reads replace the DAO whenever a
	// datasource is injected.
	public void setDaoPersistencia(PersistenciaJdbcDao daoPersistencia) {
		this.daoPersistencia = daoPersistencia;
	}
	
	// The date is the text after the first asterisk, so for X*Y only Y is parsed. With no
	// asterisk, or when Y fails to parse (which is only logged), the result is null.
	private Date obtenerFechaPresentacion(String codigoOperativoFecha){
		
		if(codigoOperativoFecha == null){
			throw new IllegalArgumentException("En obtenerFechaPresentacion(), el parametro no puede ser vacia");
		}
		String separador= "*";
		Date fechaPresentacion = null;
		if(codigoOperativoFecha.contains(separador)){ //la fecha va despues del separador
			int posIni = codigoOperativoFecha.indexOf(separador);
			String parametro = codigoOperativoFecha.substring(posIni+1, codigoOperativoFecha.length());
			
			try {
				fechaPresentacion = parseUTCDate(parametro);
			} catch (ParseException e) {
				logger.error("ERROR en parseo de fecha en obtenerFechaPresentacion(): "+parametro );
			}
		}
		return fechaPresentacion;
	}
	
	// Expects text matching ISO_FORMAT, with milliseconds and a zone name after the seconds;
	// anything else raises ParseException, which obtenerFechaPresentacion logs.
	private Date parseUTCDate(String fecha) throws ParseException {
		if(fecha == null){
			throw new IllegalArgumentException("La fecha no puede ser vacia");
		}
		// SimpleDateFormat no es seguro entre hilos y el formateador es compartido
		synchronized (isoFormatter) {
			return isoFormatter.parse(fecha);
		}
	}
}
