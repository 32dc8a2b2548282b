/*
 * Exposes the ATS annex persistence operations as a stateless bean. It hands loading and reloading
 * to the AdministradorCarga and AdministradorRecarga beans and builds a summary receipt from a
 * stored annex. persistir and persistirRecarga log the codes involved and wrap any delegate
 * failure in PersistenciaRuntimeException. generarTalonResumen fetches the annex record, writes
 * its zip to a temporary file, opens the XML entry returned by obtenerArchivoUnicoDeZip and passes
 * that stream with a RigDS connection to GeneradorTalonAnexoAts. The zip, the stream, the
 * temporary file and the connection are all released in finally.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorCarga;
import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorRecarga;
import ec.gob.sri.anexo.ats.persistencia.talon.GeneradorTalonAnexoAts;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;
import ec.gob.sri.anexo.xml.parser.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;
import org.jboss.ejb3.annotation.TransactionTimeout;

/**
 * Componente EJB para acceso a datos del Anexo ATS.
 * 
 */
@Stateless
@LocalBinding(jndiBinding = "PersistenciaIVAImpl/local")
public class PersistenciaIVAImpl implements IPersistenciaAnexo {

	/**
	 * Constante para acceso a la clase Logger.
	 */
	private static final Logger logger = Logger.getLogger(PersistenciaIVAImpl.class);

	/**
	 * Variable que almacena un objeto del administrador de persistencia.
	 */
	@EJB(mappedName = "AdministradorCarga/local")
	private AdministradorCarga adminCargaATS;

	/**
	 * Variable que almacena un objeto del administrador de persistencia.
	 */
	@EJB(mappedName = "AdministradorRecarga/local")
	private AdministradorRecarga adminRecargaATS;

	/**
	 * Objeto encargado de realizar las operaciones de consulta de base de datos
	 * global
	 */
	@EJB(mappedName = "PersistenciaDaoLocal")
	IPersistenciaDao persistenciaDao;

	/**
	 * Variable de acceso al Datasource Anexo/ATS.
	 * */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * {@inheritDoc}
	 * 
	 */
	public long persistirDataCabecera(Long codigoAnexo, long codigoCabecera) {
		return 0;
	}

	/**
     * {@inheritDoc}
     */
    @TransactionTimeout(value = 24 * 60 * 60) // 24 horas
	public void persistir(Long codigoAnexo, long codigoCabecera, String codigoOperativo){
		// The 24-hour limit (24 * 60 * 60 = 86,400 seconds) applies to the transaction this call
		// runs in, which covers the whole delegated load. Any Exception from the delegate, checked
		// or runtime, is logged with the annex and header codes and rethrown as
		// PersistenciaRuntimeException with the cause attached.
		try{
			adminCargaATS.persistir(codigoAnexo, codigoCabecera, codigoOperativo);
		} catch (Exception ex){
			logger.error(String.format("Error inesperado al persistir el anexo ATS con CODIGO: %d, CABECERA: %d.",
					codigoAnexo, codigoCabecera), ex);
			throw new PersistenciaRuntimeException("persistir():: Exception --> Error inesperado al persistir anexo ATS."
					+ ex.getMessage(), ex);
		}
	}

	/**
	 * Same 24-hour limit as persistir, for a reload that receives both the new and the previous
	 * annex and header codes.
	 */
	@TransactionTimeout(value = 24 * 60 * 60) // 24 horas
	public void persistirRecarga(Long codigoAnexo, Long codigoAnexoAnterior, long codigoCabecera,
	        long codigoCabeceraAnterior, String codigoOperativo){
	    try{
	        // The delegate declares IllegalAccessException and InvocationTargetException, the
	        // checked exceptions of reflective calls; each catch logs the same formatted line and
	        // differs only in the exception name written into the message.
	        adminRecargaATS.persistirRecarga(codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior,
					codigoOperativo);
		} catch (IllegalAccessException ilae){
	        // Formatting a null Long with %d prints "null" rather than failing, so a missing
	        // previous annex code still produces a log line.
	        logger.error(String.format("Error inesperado al persistir recarga de ATS para el anexo CODIGO: %d, CODIGO ANTERIOR: %d CODIGO CABECERA: %d CODIGO CABECERA ANTERIOR: %d CODIGO OPERATIVO: %s.",
			            codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo), ilae);
			// The bean reference itself is concatenated, so its toString output becomes part of
			// the exception text.
			throw new PersistenciaRuntimeException(
			        "persistirRecarga():: IllegalAccessException --> Error inesperado al persistir recarga de ATS para Anexo: CodigoAnexo: "
				            + codigoAnexo + " ,CodigoAnexoAnterior:" + codigoAnexoAnterior + " ,CodigoCabecera:"
				            + codigoCabecera + " ,CodigoCabeceraAnterior:" + codigoCabeceraAnterior
	                        + " ,Objeto adminRecargaATS:" + adminRecargaATS + " .==> MensajeError:"
				            + ilae.getMessage(), ilae);
		} catch (InvocationTargetException itex){
	        logger.error(String.format("Error inesperado al persistir recarga de ATS para el anexo CODIGO: %d, CODIGO ANTERIOR: %d CODIGO CABECERA: %d CODIGO CABECERA ANTERIOR: %d CODIGO OPERATIVO: %s.",
			            codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo), itex);
			throw new PersistenciaRuntimeException(
			        "persistirRecarga():: InvocationTargetException --> Error inesperado al persistir recarga de ATS para Anexo: CodigoAnexo: "
				            + codigoAnexo + " ,CodigoAnexoAnterior:" + codigoAnexoAnterior + " ,CodigoCabecera:"
				            + codigoCabecera + " ,CodigoCabeceraAnterior:" + codigoCabeceraAnterior
	                        + " ,Objeto adminRecargaATS:" + adminRecargaATS + " .==> MensajeError:"
				            + itex.getMessage(), itex);
		} catch (Exception ex){
	        // This generic catch comes last so the two reflection cases above keep their own
	        // messages; any other checked or runtime exception lands here.
	        logger.error(String.format("Error inesperado al persistir recarga de ATS para el anexo CODIGO: %d, CODIGO ANTERIOR: %d CODIGO CABECERA: %d CODIGO CABECERA ANTERIOR: %d CODIGO OPERATIVO: %s.",
			            codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo), ex);
			throw new PersistenciaRuntimeException(
			        "persistirRecarga():: Exception --> Error inesperado al persistir recarga de ATS para Anexo: CodigoAnexo: "
				            + codigoAnexo + " ,CodigoAnexoAnterior:" + codigoAnexoAnterior + " ,CodigoCabecera:"
				            + codigoCabecera + " ,CodigoCabeceraAnterior:" + codigoCabeceraAnterior
	                        + " ,Objeto adminRecargaATS:" + adminRecargaATS + " .==> MensajeError:"
				            + ex.getMessage(), ex);
			}
		}

	/**
	 * Returns the receipt text, or null when there is no temporary zip or when an SQL, zip, file
	 * or validation error is caught, since those catches only log. The limit here is 8 hours, 8 *
	 * 60 * 60 = 28,800 seconds.
	 */
	@TransactionTimeout(value = 8 * 60 * 60) // 8 horas
	public String generarTalonResumen(Long codigoAnexo, String codigoOperativo) {
		// Variables para acceso a archivos
		ZipFile anexoZip = null;
		// These start as null so the finally block can tell which resources were actually opened.
		File archivoZipTemporal = null;
		InputStream anexoXMLInputStream = null;
		String talonResumen = null;

		// Obtener el anexo zip asociado al código de anexo
		RigRegistroAnexo anexo = persistenciaDao.consultarPorCodigoAnexo(codigoAnexo);

		// Generar un archivo temporal a partir del zip del anexo
		FileUploadUtil utilitarioArchivosZip = new FileUploadUtil();
		// Runs before the try, so a failure fetching the annex or writing the temporary file
		// reaches the caller, and no connection has been opened yet.
		archivoZipTemporal = utilitarioArchivosZip.crearArchivoZipTemporalNoBuffer(anexo.getArchivoAnexo());

		Connection conexion = null;
		try{
			// Generar conexion
			conexion = dataSource.getConnection();
			// With no temporary file nothing is generated, but the connection opened above is
			// still closed in finally and null is returned.
			if (archivoZipTemporal != null){
			    // Generar zip desde el archivo temporal
				anexoZip = new ZipFile(archivoZipTemporal);

			    // Generar InputStream del XML del anexo desde el archivo Zip
				anexoXMLInputStream = utilitarioArchivosZip.obtenerArchivoUnicoDeZip(anexoZip);
			    GeneradorTalonAnexoAts generadorTalon = new GeneradorTalonAnexoAts(anexoXMLInputStream);
			    // The generator receives the open connection for its database reads, and
			    // FuenteEnum.SERVIDOR supplies the description of the generation source.
			    talonResumen = generadorTalon.generar(conexion, FuenteEnum.SERVIDOR.getDescripcion());

			}
		} catch (SQLException sqle){
		    logger.error(String.format("Error inesperado al obtener informaci\u00f3n para generar el talon para el anexo ATS con CODIGO: %d,", codigoAnexo), sqle);
		} catch (ZipException zipe) {
		    // ZipException is a subclass of IOException, so it has to be caught before the
		    // IOException clause to get its own message.
		    logger.error(String.format("Error inesperado al extraer el archivo del anexo ATS con CODIGO: %d,", codigoAnexo), zipe);
		} catch (IOException ioe) {
		    logger.error(String.format("Error inesperado al acceder al archivo del anexo ATS con CODIGO: %d,", codigoAnexo), ioe);
		} catch (ExcepcionValidacionArchivo eva) { 
            logger.error(String.format("Error inesperado al generar el talon resumen para el anexo ATS con CODIGO: %d,", codigoAnexo), eva);
		} finally {
			// Limpiar objetos manipulados para acceso a archivos y devolver la conexion, tambien tras un error
			try {
				// Files are cleaned up before the connection; an IOException here is logged, and
				// the connection is still closed afterwards.
				cerrarRecursos(anexoZip, archivoZipTemporal, anexoXMLInputStream);
			} catch (IOException ioe) {
				logger.error(String.format("Error inesperado al acceder al archivo del anexo ATS con CODIGO: %d,", codigoAnexo), ioe);
			}
			if (conexion != null) {
				try {
					conexion.close();
				} catch (SQLException sqle) {
					logger.error(String.format("Error inesperado al cerrar la conexion del anexo ATS con CODIGO: %d,", codigoAnexo), sqle);
				}
			}
		}
		
		return talonResumen;
	}
	
	  /**
	 * Cierra todos los recursos manipulados para acceso a los archivos.
	 * 
	 * @param anexoZip
	 *            Objeto ZipFile
	 * @param archivoZipTemporal
	 *            Archivo ZIP temporal
	 * @param anexoXMLInputStream
	 *            InputStream del XML del anexo
     * @throws IOException
     *             Excepcion cerrando los InputStreams
	 */
	private void cerrarRecursos(ZipFile anexoZip, File archivoZipTemporal, InputStream anexoXMLInputStream) throws IOException {
		// Cerrar objetos para manipulacion de archivos
		if (anexoXMLInputStream != null){
		    // The entry stream is closed before the ZipFile it reads from, and the temporary file
		    // is deleted last, once nothing holds it open.
		    anexoXMLInputStream.close();
			}
		if (anexoZip != null){
			anexoZip.close();
			}
		// Eliminar archivo temporal
		if (archivoZipTemporal != null && archivoZipTemporal.exists()){
		    archivoZipTemporal.delete();
			}
		}
	
}
