/*
 * Reads an ATS annex XML document in one forward pass with a StAX cursor and builds summaries for
 * purchases, sales, exports, card operations, trusts, voided documents and financial yields. The
 * caller builds the reader and calls analizarCabecera once to collect the header fields under iva.
 * It then alternates verificarContenido, which stops on the next section's start tag and raises
 * that section's flag, with the matching crearTalon or pasar method, which consumes events up to
 * that section's closing tag. All methods share one cursor and the tieneMasDetalles flag, so each
 * section must be consumed before verificarContenido runs again. terminarGeneracion releases the
 * reader and any file it opened.
 */
package ec.gob.sri.anexo.ats.persistencia.talon;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisCabeceraRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.VerificacionContenidoRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenRetencionAIR;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenRetencion;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonFideicomisos;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRendimientos;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * An instance can read its document only once, because the cursor never moves back.
 */
public class ParserXMLTalonATS {

	/**
	 * Value of tipoEmision that marks a sale as physical; crearTalonVentas adds amounts only while
	 * the last tipoEmision read equals it.
	 */
	private static final String COMPROBANTE_FISICO = "F";

	private static final Logger logger = Logger.getLogger(ParserXMLTalonATS.class);

	/**
	 * Single forward-only cursor shared by every method; each call resumes exactly where the
	 * previous one stopped.
	 */
	private XMLStreamReader parser;

	/** The file opened by the File constructor; closed with the parser in terminarGeneracion. */
	private FileInputStream archivoEntrada;

	/**
	 * Set by analizarCabecera when it reads codigoOperativo; verificarContenido refuses to run
	 * until then, and analizarCabecera returns null once it is set.
	 */
	private boolean cabeceraAnalizada;

	/**
	 * Loop guard of every section method. It starts true, verificarContenido sets it true on
	 * finding a section, the section method sets it false at its own closing tag, and the closing
	 * iva tag clears it along with every section flag.
	 */
	private boolean tieneMasDetalles = true;

	/**
	 * Section flags are raised by verificarContenido for the section it stopped at and cleared by
	 * that section's method when it reaches the closing tag; the is getters expose them so the
	 * caller can pick the method to run.
	 */
	private boolean tieneCompras;

	private boolean tieneVentas;

	private boolean tieneVentasEstablecimiento;

	private boolean tieneExportaciones;

	private boolean tieneRecap;

	private boolean tieneFideicomisos;

	/**
	 * Cleared by crearTalonAnulados, which returns a plain count rather than a summary object.
	 */
	private boolean tieneAnulados;

	private boolean tieneRendimientos;

	/**
	 * Opens the file itself, so this instance owns that stream and must close it.
	 */
	public ParserXMLTalonATS(File archivoXML) throws IllegalStateException {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Sin DTD ni entidades externas
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// Opened before the reader is built, so if createXMLStreamReader fails the catch can
			// still close it; if the file cannot be opened both fields stay null and
			// terminarGeneracion does nothing.
			archivoEntrada = new FileInputStream(archivoXML);
			parser = factory.createXMLStreamReader(archivoEntrada);
		} catch (Exception e) {
			terminarGeneracion();
			// Every failure, checked or not, comes out as IllegalStateException with the original
			// cause attached.
			throw new IllegalStateException(
					"Imposible inicializar el mecanismo de generacion " + "de talon de ATS con un nombre de archivo", e);
		}
	}

	/**
	 * The stream stays the caller's: archivoEntrada remains null, so terminarGeneracion closes
	 * only the reader and the caller has to close the stream.
	 */
	public ParserXMLTalonATS(InputStream streamXML) throws IllegalStateException {
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Sin DTD ni entidades externas
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			parser = factory.createXMLStreamReader(streamXML);
		} catch (Exception e) {
			// No cleanup call here, since this constructor opened nothing of its own.
			throw new IllegalStateException(
					"Imposible inicializar el mecanismo de generacion " + "de talon de ATS usando un InputStream.", e);
		}
	}

	/**
	 * Moves to the start tag of the next known section and returns with the cursor on it, so the
	 * section method's first next() reads that section's first child. Unknown elements are
	 * skipped. Example: if the next known tag met is ventas, only tieneVentas and tieneMasDetalles
	 * become true.
	 */
	public void verificarContenido() throws VerificacionContenidoRuntimeException {
		if (!cabeceraAnalizada) {
			throw new VerificacionContenidoRuntimeException(
					"Para generar las secciones, la " + "cabecera debe haber sido analizada.");
		}
		try {
			// If no section tag appears before the closing iva, the loop keeps reading to the end
			// of the document and every section flag ends false.
			while (parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.START_ELEMENT:
					String etiqueta = parser.getLocalName();
					if ("compras".equals(etiqueta)) {
						tieneCompras = true;
						tieneMasDetalles = true;
						return;
					} else if ("ventas".equals(etiqueta)) {
						tieneVentas = true;
						tieneMasDetalles = true;
						return;
					} else if ("ventasEstablecimiento".equals(etiqueta)) {
						tieneVentasEstablecimiento = true;
						tieneMasDetalles = true;
						return;
					} else if ("exportaciones".equals(etiqueta)) {
						tieneExportaciones = true;
						tieneMasDetalles = true;
						return;
					} else if ("recap".equals(etiqueta)) {
						tieneRecap = true;
						tieneMasDetalles = true;
						return;
					} else if ("fideicomisos".equals(etiqueta)) {
						tieneFideicomisos = true;
						tieneMasDetalles = true;
						return;
					} else if ("anulados".equals(etiqueta)) {
						tieneAnulados = true;
						tieneMasDetalles = true;
						return;
					} else if ("rendFinancieros".equals(etiqueta)) {
						tieneRendimientos = true;
						tieneMasDetalles = true;
						return;
					}
					break;
				case XMLStreamReader.END_ELEMENT:
					etiqueta = parser.getLocalName();
					// The closing iva ends the annex body, so all section flags and
					// tieneMasDetalles go false.
					if ("iva".equals(etiqueta)) {
						tieneMasDetalles = false;
						tieneCompras = false;
						tieneVentas = false;
						tieneVentasEstablecimiento = false;
						tieneExportaciones = false;
						tieneRecap = false;
						tieneRendimientos = false;
						tieneFideicomisos = false;
						tieneAnulados = false;
					}
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new VerificacionContenidoRuntimeException("Error inesperado al tratar de " +
					"verificar el contenido del anexo.", e);
		}
	}

	/**
	 * Skips events until the iva start tag, then stores the text of each following element keyed
	 * by its local name and stops right after codigoOperativo. If codigoOperativo never appears,
	 * it reads to the end of the document, returns what it collected and leaves cabeceraAnalizada
	 * false.
	 */
	public UnidadInformacion analizarCabecera() throws AnalisisCabeceraRuntimeException {
		if (cabeceraAnalizada) {
			logger.error("La cabecera del anexo ya ha sido analizada.");
			// On a second call the cursor is already past the header, so the call is only logged
			// and null is returned.
			return null;
		}
		try {
			boolean enCabecera = false;
			UnidadInformacion cabecera = new UnidadInformacion();
			while (!cabeceraAnalizada && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.START_ELEMENT:
					String etiqueta = parser.getLocalName();
					if (enCabecera) {
						// getElementText needs a text-only element and leaves the cursor on that
						// element's END_ELEMENT, so these end tags never reach the switch; a
						// header child with nested elements makes it throw, and the catch below
						// wraps that.
						cabecera.getDatosIndividuales().put(etiqueta, procesarValor(parser.getElementText()));
						if ("codigoOperativo".equals(etiqueta)) {
							// codigoOperativo is treated as the last header field; everything
							// after it is left for verificarContenido.
							cabeceraAnalizada = true;
						}
						break;
					}
					if ("iva".equals(etiqueta)) {
						enCabecera = true;
					}
					break;
				}
			}
			return cabecera;
		} catch (Exception e) {
			throw new AnalisisCabeceraRuntimeException("Error inesperado al analizar la cabecera de ATS.", e);
		}
	}

	/**
	 * Adds purchase amounts to the rows of mapaInicialFilas chosen by document type, retention
	 * amounts to mapaInicialRetenciones keyed by tag name, and AIR retentions to a new map keyed
	 * by retention code, reading until the closing compras tag and then calling calcularTotales.
	 * Rows are fetched from and updated in the caller's maps. Each tipoComprobante, after
	 * Integer.valueOf, must be a key of mapaInicialFilas, and each retention tag must be a key of
	 * mapaInicialRetenciones.
	 */
	public ResumenTalonComprasVentas crearTalonCompras(Map<Integer, FilaTalonResumenComprasVentas> mapaInicialFilas,
													   Map<String, ResumenRetencion> mapaInicialRetenciones, AdministradorCargaConceptosRetencionImpl adminConceptosRetencion, String mes, String anio, List<String> codigosRestar, String esMicroEmpresa) throws AnalisisDetallesRuntimeException {
		try {
			// Depth flags for the nesting detalleCompras, then air, then detalleAir.
			boolean enDetalleCompra = false, enAir = false, enDetalleAir = false;
			ResumenTalonComprasVentas resumen = new ResumenTalonComprasVentas(codigosRestar);
			FilaTalonResumenComprasVentas filaComprobanteActual = null;
			resumen.setMapaFilasTalon(mapaInicialFilas);
			resumen.setMapaResumenRetenciones(mapaInicialRetenciones);
			// Sorted by the retention code string, so iterating it follows code order.
			Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR = new ConcurrentSkipListMap<>();
			FilaTalonResumenRetencionAIR filaRetencionAirActual = null;
			resumen.setMapaRetencionesAIR(mapaRetencionesAIR);
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
					case XMLStreamReader.START_ELEMENT:
						String etiqueta = parser.getLocalName();
						if (enDetalleCompra) {
							if (enAir) {
								if (enDetalleAir) {
									// The first time a code appears, its catalog entry is loaded
									// for mes, anio and esMicroEmpresa; later detalleAir blocks
									// with the same code reuse that row, which keeps the document
									// type of the purchase where the code first appeared.
									if ("codRetAir".equals(etiqueta)) {
										String codigoRetencion = procesarValor(parser.getElementText());
										if (mapaRetencionesAIR.containsKey(codigoRetencion)) {
											filaRetencionAirActual = mapaRetencionesAIR.get(codigoRetencion);
										} else {
											ItemConceptosRetencionValidacion item = adminConceptosRetencion.getObjetoConDatos(codigoRetencion, mes, anio, esMicroEmpresa);
											filaRetencionAirActual = new FilaTalonResumenRetencionAIR(codigoRetencion, item.getNombreCampo(), filaComprobanteActual.getCodigoTipoComprobante());
											mapaRetencionesAIR.put(codigoRetencion, filaRetencionAirActual);
										}
									}
									// Each amount goes to the row chosen by the last codRetAir, so
									// codRetAir must come before baseImpAir and valRetAir.
									// Example: two detalleAir blocks with the same code and bases
									// 100.00 and 50.00 leave one row with base 150.00 and a count
									// of 2.
									if ("baseImpAir".equals(etiqueta)) {
										BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
										filaRetencionAirActual.setBaseImponible(filaRetencionAirActual.getBaseImponible().add(valor));
									} else if ("valRetAir".equals(etiqueta)) {
										BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
										filaRetencionAirActual.setValorRetenido(filaRetencionAirActual.getValorRetenido().add(valor));
									}
									// This break keeps detalleAir children away from the
									// purchase-level checks below.
									break;
								} else if ("detalleAir".equals(etiqueta)) {
									enDetalleAir = true;
									break;
								}
							}
							if ("tipoComprobante".equals(etiqueta)) {
								String tipoComprobante = procesarValor(parser.getElementText());
								// The type is parsed as an Integer, so "01" and "1" pick the same
								// row; an absent key leaves the row null, and the next amount tag
								// then fails inside the generic catch.
								filaComprobanteActual = mapaInicialFilas.get(Integer.valueOf(tipoComprobante));
							} else if ("baseNoGraIva".equals(etiqueta)) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								BigDecimal base = filaComprobanteActual.getBaseImponibleNoGravada().add(valor);
								filaComprobanteActual.setBaseImponibleNoGravada(base);
							} else if ("baseImponible".equals(etiqueta)) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								filaComprobanteActual.setBaseImponibleTarifaCero(filaComprobanteActual.getBaseImponibleTarifaCero().add(valor));
							} else if ("baseImpGrav".equals(etiqueta)) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								filaComprobanteActual.setBaseImponibleGravada(filaComprobanteActual.getBaseImponibleGravada().add(valor));
							} else if ("montoIva".equals(etiqueta)) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								filaComprobanteActual.setValorIva(filaComprobanteActual.getValorIva().add(valor));
							} else if ("valRetServ20".equals(etiqueta)) {
								// The tag name is the lookup key into mapaInicialRetenciones; the
								// amount is summed there whatever the document type.
								procesarRetencionBienesServicios("valRetServ20", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("valRetBien10".equals(etiqueta)) {
								procesarRetencionBienesServicios("valRetBien10", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("valorRetBienes".equals(etiqueta)) {
								procesarRetencionBienesServicios("valorRetBienes", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("valRetServ50".equals(etiqueta)) {
								procesarRetencionBienesServicios("valRetServ50", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("valorRetServicios".equals(etiqueta)) {
								procesarRetencionBienesServicios("valorRetServicios", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("valRetServ100".equals(etiqueta)) {
								procesarRetencionBienesServicios("valRetServ100", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("valorRetencionNc".equals(etiqueta)) {
								procesarRetencionBienesServicios("valorRetencionNc", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("air".equals(etiqueta)) {
								enAir = true;
							}
						}
						// Checked after the in-detail block so that the opening detalleCompras tag
						// is not treated as one of its own children.
						if ("detalleCompras".equals(etiqueta)) {
							enDetalleCompra = true;
						}
						break;
					case XMLStreamReader.END_ELEMENT:
						etiqueta = parser.getLocalName();
						if ("detalleAir".equals(etiqueta)) {
							// One record is counted per detalleAir block, on the row chosen by its
							// codRetAir.
							long numRegistros = filaRetencionAirActual.getNumeroRegistros();
							filaRetencionAirActual.setNumeroRegistros(++numRegistros);
							enDetalleAir = false;
						} else if ("air".equals(etiqueta)) {
							enAir = false;
						} else if ("detalleCompras".equals(etiqueta)) {
							// One document is counted per detalleCompras, on the row of its
							// tipoComprobante.
							long numRegistros = filaComprobanteActual.getNumeroRegistros();
							filaComprobanteActual.setNumeroRegistros(++numRegistros);
							enDetalleCompra = false;
						} else if ("compras".equals(etiqueta)) {
							tieneMasDetalles = false;
							tieneCompras = false;
							// Totals are computed only here; if the document ends before the
							// closing compras tag, resumen is returned without them.
							resumen.calcularTotales();
						}
						break;
				}
			}
			return resumen;
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"generar la seccion de compras de ATS.", e);
		} catch (GetObjetoException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"obtener el concepto de la retencion de la compra", e);
		} catch (Exception e) {
			logger.info("Error compra " + e.getMessage());
			throw new AnalisisDetallesRuntimeException("Error compra:: ", e);
		}
	}

	/**
	 * Adds sales amounts and retentions to the rows of mapaInicialFilas keyed by the Integer
	 * document type, counting only physical documents, and calls calcularTotales at the closing
	 * ventas tag. codigosOmitir is passed only to the summary constructor.
	 */
	public ResumenTalonComprasVentas crearTalonVentas(Map<Integer, FilaTalonResumenComprasVentas> mapaInicialFilas,
                                                      Map<String, ResumenRetencion> mapaInicialRetenciones, List<String> codigosRestar, List<String> codigosOmitir) throws AnalisisDetallesRuntimeException {
		try {
			ResumenTalonComprasVentas resumen = new ResumenTalonComprasVentas(codigosRestar, codigosOmitir);
			FilaTalonResumenComprasVentas filaComprobanteActual = null;
			resumen.setMapaFilasTalon(mapaInicialFilas);
			resumen.setMapaResumenRetenciones(mapaInicialRetenciones);
			// esComprobanteFisico starts true and keeps the value of the last tipoEmision read, so
			// a detalle without tipoEmision inherits the previous one's. Example: after
			// tipoEmision "E", a baseImpGrav of 100.00 is not added.
			boolean enDetalleVenta = false, esComprobanteFisico = true;
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
					case XMLStreamReader.START_ELEMENT:
						String etiqueta = parser.getLocalName();
						if (enDetalleVenta) {
							if ("tipoComprobante".equals(etiqueta)) {
								String tipoComprobante = procesarValor(parser.getElementText());
								filaComprobanteActual = mapaInicialFilas.get(Integer.valueOf(tipoComprobante));
							} else if ("tipoEmision".equals(etiqueta)) {
								String tipoEmision = procesarValor(parser.getElementText());
								esComprobanteFisico = COMPROBANTE_FISICO.equals(tipoEmision);
							} else if ("baseNoGraIva".equals(etiqueta) && esComprobanteFisico) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								filaComprobanteActual.setBaseImponibleNoGravada(filaComprobanteActual.getBaseImponibleNoGravada().add(valor));
							} else if ("baseImponible".equals(etiqueta) && esComprobanteFisico) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								filaComprobanteActual.setBaseImponibleTarifaCero(filaComprobanteActual.getBaseImponibleTarifaCero().add(valor));
							} else if ("baseImpGrav".equals(etiqueta) && esComprobanteFisico) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								filaComprobanteActual.setBaseImponibleGravada(filaComprobanteActual.getBaseImponibleGravada().add(valor));
							} else if ("montoIva".equals(etiqueta) && esComprobanteFisico) {
								BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
								filaComprobanteActual.setValorIva(filaComprobanteActual.getValorIva().add(valor));
							} else if ("valorRetIva".equals(etiqueta) && esComprobanteFisico) {
								// Both sales retention tags go through the shared helper, keyed by
								// tag name.
								procesarRetencionBienesServicios("valorRetIva", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							} else if ("valorRetRenta".equals(etiqueta) && esComprobanteFisico) {
								procesarRetencionBienesServicios("valorRetRenta", mapaInicialRetenciones,
										parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
							}
						}
						if ("detalleVentas".equals(etiqueta)) {
							enDetalleVenta = true;
						}
						break;
					case XMLStreamReader.END_ELEMENT:
						etiqueta = parser.getLocalName();
						// Counting and the reset of enDetalleVenta both happen only when the
						// detalle was physical.
						if ("detalleVentas".equals(etiqueta) && esComprobanteFisico) {
							long numRegistros = filaComprobanteActual.getNumeroRegistros();
							filaComprobanteActual.setNumeroRegistros(++numRegistros);
							enDetalleVenta = false;
						} else if ("ventas".equals(etiqueta)) {
							resumen.calcularTotales();
							tieneMasDetalles = false;
							tieneVentas = false;
						}
						break;
				}
			}
			return resumen;
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"generar la seccion de ventas de ATS.", e);
		}
	}

	/**
	 * Consumes events up to the closing ventasEstablecimiento tag without reading any values, so
	 * the cursor is ready for the next verificarContenido call.
	 */
	public void pasarVentasEstablecimiento() throws AnalisisDetallesRuntimeException {
		try {
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.END_ELEMENT:
					String etiqueta = parser.getLocalName();
					if ("ventasEstablecimiento".equals(etiqueta)) {
						tieneMasDetalles = false;
						tieneVentasEstablecimiento = false;
					}
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"pasar la seccion de ventas por establecimiento de ATS.", e);
		}
	}

	/**
	 * Adds each export's FOB value to the row keyed by the raw tipoComprobante text and counts one
	 * record per detalleExportaciones. Unlike purchases and sales, the key is not parsed as a
	 * number, so "01" and "1" are different keys.
	 */
	public ResumenTalonExportaciones crearTalonExportaciones(Map<String, FilaTalonResumenExportaciones> mapaInicialFilas,
                                                             List<String> codigosRestar) throws AnalisisDetallesRuntimeException {
		try {
			boolean enDetalleExportacion = false;
			ResumenTalonExportaciones resumen = new ResumenTalonExportaciones(codigosRestar);
			FilaTalonResumenExportaciones filaComprobanteActual = null;
			resumen.setMapaFilasTalon(mapaInicialFilas);
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.START_ELEMENT:
					String etiqueta = parser.getLocalName();
					if (enDetalleExportacion) {
						if ("tipoComprobante".equals(etiqueta)) {
							String tipoComprobante = procesarValor(parser.getElementText());
							// An absent key leaves the row null, and the next valorFOBComprobante
							// then throws a runtime exception that is not wrapped here.
							filaComprobanteActual = mapaInicialFilas.get(tipoComprobante);
						} else if ("valorFOBComprobante".equals(etiqueta)) {
							BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
							filaComprobanteActual.setValorFOBComprobante(
									filaComprobanteActual.getValorFOBComprobante().add(valor));
						}
					}
					if ("detalleExportaciones".equals(etiqueta)) {
						enDetalleExportacion = true;
					}
					break;
				case XMLStreamReader.END_ELEMENT:
					etiqueta = parser.getLocalName();
					if ("detalleExportaciones".equals(etiqueta)) {
						// One record is counted on the row of the last tipoComprobante read.
						long numRegistros = filaComprobanteActual.getNumeroRegistros();
						filaComprobanteActual.setNumeroRegistros(++numRegistros);
						enDetalleExportacion = false;
					} else if ("exportaciones".equals(etiqueta)) {
						tieneMasDetalles = false;
						tieneExportaciones = false;
						resumen.calcularTotales();
					}
					break;
				}
			}
			return resumen;
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"generar la seccion de exportaciones de ATS.", e);
		}
	}

	/**
	 * Same accumulation as purchases over detalleRecap blocks with consumption totals, IVA, goods
	 * and services retentions and AIR retentions, with rows keyed by the raw tipoComprobante text.
	 * The AIR map here is a ConcurrentHashMap, so its iteration order is not defined.
	 */
	public ResumenTalonRecaps crearTalonRecaps(Map<String, FilaTalonResumenRecaps> mapaInicialFilas,
											   Map<String, ResumenRetencion> mapaInicialRetenciones, AdministradorCargaConceptosRetencionImpl adminConceptosRetencion, String mes, String anio, List<String> codigosRestar, String esMicroEmpresa) throws AnalisisDetallesRuntimeException {
		try {
			boolean enDetalleRecap = false;
			ResumenTalonRecaps resumen = new ResumenTalonRecaps(codigosRestar);
			FilaTalonResumenRecaps filaComprobanteActual = null;
			resumen.setMapaFilasTalon(mapaInicialFilas);
			resumen.setMapaRetenciones(mapaInicialRetenciones);
			Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR = new ConcurrentHashMap<>();
			FilaTalonResumenRetencionAIR filaRetencionAirActual = null;
			resumen.setMapaRetencionesAIR(mapaRetencionesAIR);
			boolean enAir = false, enDetalleAir = false;
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.START_ELEMENT:
					String etiqueta = parser.getLocalName();
					if (enDetalleRecap) {
						if (enAir) {
							// There is no break after the detalleAir children, so those tags also
							// pass the recap-level checks below, which none of their names match.
							if (enDetalleAir) {
								if ("codRetAir".equals(etiqueta)) {
									String codigoRetencion = procesarValor(parser.getElementText());
									if (mapaRetencionesAIR.containsKey(codigoRetencion)) {
										filaRetencionAirActual = mapaRetencionesAIR.get(codigoRetencion);
									} else {
										// As in purchases, the catalog is read only for a code not
										// yet in the map, and the new row records the current
										// document's type.
										ItemConceptosRetencionValidacion item = adminConceptosRetencion.getObjetoConDatos(codigoRetencion, mes, anio, esMicroEmpresa);
										filaRetencionAirActual = new FilaTalonResumenRetencionAIR(codigoRetencion, item.getNombreCampo(), filaComprobanteActual.getCodigoTipoComprobante());
										mapaRetencionesAIR.put(codigoRetencion, filaRetencionAirActual);
									}
								}
								if ("baseImpAir".equals(etiqueta)) {
									BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
									filaRetencionAirActual.setBaseImponible(filaRetencionAirActual.getBaseImponible().add(valor));
								} else if ("valRetAir".equals(etiqueta)) {
									BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
									filaRetencionAirActual.setValorRetenido(filaRetencionAirActual.getValorRetenido().add(valor));
								}
							}
							// Entering detalleAir ends handling of this start tag.
							if ("detalleAir".equals(etiqueta)) {
								enDetalleAir = true;
								break;
							}
						}
						if ("tipoComprobante".equals(etiqueta)) {
							String tipoComprobante = procesarValor(parser.getElementText());
							// Rows are keyed by the type text exactly as written.
							filaComprobanteActual = mapaInicialFilas.get(tipoComprobante);
						} else if ("totalConsumo".equals(etiqueta)) {
							BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
							filaComprobanteActual.setTotalConsumo(filaComprobanteActual.getTotalConsumo().add(valor));
						} else if ("montoIva".equals(etiqueta)) {
							BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
							filaComprobanteActual.setValorIva(filaComprobanteActual.getValorIva().add(valor));
						} else if ("valorRetBienes".equals(etiqueta)) {
							procesarRetencionBienesServicios("valorRetBienes", mapaInicialRetenciones,
									parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
						} else if ("valorRetServicios".equals(etiqueta)) {
							procesarRetencionBienesServicios("valorRetServicios", mapaInicialRetenciones,
									parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
						} else if ("valRetBien10".equals(etiqueta)) {
							procesarRetencionBienesServicios("valRetBien10", mapaInicialRetenciones,
									parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
						} else if ("valRetServ20".equals(etiqueta)) {
							procesarRetencionBienesServicios("valRetServ20", mapaInicialRetenciones,
									parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
						} else if ("valRetServ100".equals(etiqueta)) {
							procesarRetencionBienesServicios("valRetServ100", mapaInicialRetenciones,
									parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
						} else if ("air".equals(etiqueta)) {
							enAir = true;
						}
					}
					if ("detalleRecap".equals(etiqueta)) {
						enDetalleRecap = true;
					}
					break;
				case XMLStreamReader.END_ELEMENT:
					etiqueta = parser.getLocalName();
					if ("detalleAir".equals(etiqueta)) {
						// One record is counted per detalleAir block on the AIR row of its code.
						long numeroRegistros = filaRetencionAirActual.getNumeroRegistros();
						filaRetencionAirActual.setNumeroRegistros(++numeroRegistros);
						enDetalleAir = false;
					} else if ("air".equals(etiqueta)) {
						enAir = false;
					} else if ("detalleRecap".equals(etiqueta)) {
						// One document is counted per detalleRecap on its type's row.
						long numRegistros = filaComprobanteActual.getNumeroRegistros();
						filaComprobanteActual.setNumeroRegistros(++numRegistros);
						enDetalleRecap = false;
					} else if ("recap".equals(etiqueta)) {
						tieneMasDetalles = false;
						tieneRecap = false;
						resumen.calcularTotales();
					}
					break;
				}
			}
			return resumen;
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"generar la seccion de recaps de ATS.", e);
		} catch (GetObjetoException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"obtener el concepto de la retencion de la operacion con tarjeta de credito", e);
		}
	}

	/**
	 * Adds individual benefits and withheld values to rows keyed by the normalized
	 * tipoFideicomiso, under the nesting detalleFideicomisos, then fValor, then detallefValor, and
	 * calls calcularTotales at the closing fideicomisos tag.
	 */
	public ResumenTalonFideicomisos crearTalonFideicomisos(Map<String, FilaTalonResumenFideicomiso> mapaInicialFilas)
			throws AnalisisDetallesRuntimeException {
		try {
			boolean enDetalleFideicomiso = false;
			ResumenTalonFideicomisos resumen = new ResumenTalonFideicomisos();
			FilaTalonResumenFideicomiso filaFideicomisoActual = null;
			resumen.setMapaFilasTalon(mapaInicialFilas);
			boolean enValores = false, enDetalleValor = false;
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.START_ELEMENT:
					String etiqueta = parser.getLocalName();
					if (enDetalleFideicomiso) {
						if (enValores) {
							if (enDetalleValor) {
								if ("tipoFideicomiso".equals(etiqueta)) {
									String tipoFideicomiso = procesarValor(parser.getElementText());
									// Normalizes through an integer parse, so "01" becomes "1";
									// non-numeric text throws NumberFormatException, which this
									// method does not catch.
									tipoFideicomiso = String.valueOf(Integer.parseInt(tipoFideicomiso));
									filaFideicomisoActual = mapaInicialFilas.get(tipoFideicomiso);
								} else if ("individualF".equals(etiqueta)) {
									BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
									filaFideicomisoActual.setTotalBeneficioIndividual(
											filaFideicomisoActual.getTotalBeneficioIndividual().add(valor));
								} else if ("valorRetF".equals(etiqueta)) {
									BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
									filaFideicomisoActual.setValorRetenido(filaFideicomisoActual.getValorRetenido().add(valor));
								}
							}
							// Entering detallefValor ends handling of this start tag.
							if ("detallefValor".equals(etiqueta)) {
								enDetalleValor = true;
								break;
							}
						}
						if ("fValor".equals(etiqueta)) {
							enValores = true;
						}
					}
					if ("detalleFideicomisos".equals(etiqueta)) {
						enDetalleFideicomiso = true;
					}
					break;
				case XMLStreamReader.END_ELEMENT:
					etiqueta = parser.getLocalName();
					if ("detallefValor".equals(etiqueta)) {
						// Records are counted per detallefValor, not per detalleFideicomisos, on
						// the row of the last tipoFideicomiso read.
						long numRegistros = filaFideicomisoActual.getNumeroRegistros();
						filaFideicomisoActual.setNumeroRegistros(++numRegistros);
						enDetalleValor = false;
					} else if ("fValor".equals(etiqueta)) {
						enValores = false;
					} else if ("detalleFideicomisos".equals(etiqueta)) {
						// Leaving detalleFideicomisos counts nothing.
						enDetalleFideicomiso = false;
					} else if ("fideicomisos".equals(etiqueta)) {
						tieneMasDetalles = false;
						tieneFideicomisos = false;
						resumen.calcularTotales();
					}
					break;
				}
			}
			return resumen;
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"generar la seccion de fideicomisos de ATS.", e);
		}
	}

	/**
	 * Sums secuencialInicio and secuencialFin over all detalleAnulados blocks and counts the
	 * blocks, then returns the number of voided documents. Example: ranges 1 to 5 and 10 to 12
	 * give a count of 2, an end sum of 17 and a start sum of 11, so 2 + 17 - 11 = 8, which is 5 +
	 * 3.
	 */
	public long crearTalonAnulados() throws AnalisisDetallesRuntimeException {
		try {
			boolean enDetalleAnulado = false;
			long totalSecuencialInicio = 0, totalSecuencialFin = 0, contador = 0;
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.START_ELEMENT:
					String etiqueta = parser.getLocalName();
					if (enDetalleAnulado) {
						if ("secuencialInicio".equals(etiqueta)) {
							// Long.parseLong accepts leading zeros, so "000123" adds 123.
							totalSecuencialInicio += Long.parseLong(procesarValor(parser.getElementText()));
						} else if ("secuencialFin".equals(etiqueta)) {
							totalSecuencialFin += Long.parseLong(procesarValor(parser.getElementText()));
						}
					}
					if ("detalleAnulados".equals(etiqueta)) {
						enDetalleAnulado = true;
					}
					break;
				case XMLStreamReader.END_ELEMENT:
					etiqueta = parser.getLocalName();
					if ("detalleAnulados".equals(etiqueta)) {
						++contador;
						enDetalleAnulado = false;
					} else if ("anulados".equals(etiqueta)) {
						// Only the flags are cleared; this section builds no summary object.
						tieneMasDetalles = false;
						tieneAnulados = false;
					}
					break;
				}
			}
			// Cada rango anulado cuenta (fin - inicio + 1) comprobantes
			return contador + totalSecuencialFin - totalSecuencialInicio;
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"generar la seccion de comprobantes anulados de ATS.", e);
		}
	}

	/**
	 * Collects AIR retentions found under retenciones, detRet, airRend and detalleAirRen into a
	 * map sorted by code. It also sums totalDep and rendGen into the exempt totals for ahorroPN or
	 * ctaExenta, whichever is open, then calls calcularTotales at the closing rendFinancieros tag.
	 */
	public ResumenTalonRendimientos crearTalonRendimientos(
			AdministradorCargaConceptosRetencionImpl adminConceptosRetencion, String mes, String anio, String esMicroEmpresa) throws AnalisisDetallesRuntimeException {
		try {
			boolean enDetalleRendimiento = false, enRetenciones = false,
					enDetalleRetencion = false, enRetencionAir = false,
					enRetencionDetalleAir = false, enAhorroPN = false,
					enCtaExenta = false;
			Map<String, FilaTalonResumenRetencionAIR> mapaRendimientos = new ConcurrentSkipListMap<>();
			FilaTalonResumenRetencionAIR filaRetencionActual = null;
			ResumenTalonRendimientos resumen = new ResumenTalonRendimientos();
			resumen.setMapaRendimientos(mapaRendimientos);
			while (tieneMasDetalles && parser.hasNext()) {
				int eventCode = parser.next();
				switch (eventCode) {
				case XMLStreamReader.START_ELEMENT:
					String etiqueta = parser.getLocalName();
					if (enDetalleRendimiento) {
						// totalDep and rendGen are read only while ahorroPN or ctaExenta is open;
						// outside both, their text is skipped.
						if ("totalDep".equals(etiqueta)) {
							if (enAhorroPN) {
								BigDecimal totalDep = resumen.getRedimientosExentos().getAhorroPNtotalDep();
								resumen.getRedimientosExentos().setAhorroPNtotalDep(
										totalDep.add(new BigDecimal(procesarValor(parser.getElementText()))));
							}
							if (enCtaExenta) {
								BigDecimal totalDep = resumen.getRedimientosExentos().getCtaExentaTotalDep();
								resumen.getRedimientosExentos().setCtaExentaTotalDep(
										totalDep.add(new BigDecimal(procesarValor(parser.getElementText()))));
							}
						}
						if ("rendGen".equals(etiqueta)) {
							if (enAhorroPN) {
								BigDecimal rendGen = resumen.getRedimientosExentos().getAhorroPNrendGen();
								resumen.getRedimientosExentos().setAhorroPNrendGen(
										rendGen.add(new BigDecimal(procesarValor(parser.getElementText()))));
							}
							if (enCtaExenta) {
								BigDecimal rendGen = resumen.getRedimientosExentos().getCtaExentaRendGen();
								resumen.getRedimientosExentos().setCtaExentaRendGen(
										rendGen.add(new BigDecimal(procesarValor(parser.getElementText()))));
							}
						}
						// Depth flags follow retenciones, detRet, airRend and detalleAirRen; only
						// the innermost level reads values.
						if (enRetenciones) {
							if (enDetalleRetencion) {
								if (enRetencionAir) {
									if (enRetencionDetalleAir) {
										if ("codRetAir".equals(etiqueta)) {
											String codigoRetencion = procesarValor(parser.getElementText());
											if (mapaRendimientos.containsKey(codigoRetencion)) {
												filaRetencionActual = mapaRendimientos.get(codigoRetencion);
											} else {
												ItemConceptosRetencionValidacion item = adminConceptosRetencion.getObjetoConDatos(codigoRetencion, mes, anio, esMicroEmpresa);
												// These rows are built without a document type,
												// unlike those for purchases and recaps.
												filaRetencionActual = new FilaTalonResumenRetencionAIR(codigoRetencion, item.getNombreCampo());
												mapaRendimientos.put(codigoRetencion, filaRetencionActual);
											}
										}
										if ("baseImpAir".equals(etiqueta)) {
											BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
											filaRetencionActual.setBaseImponible(filaRetencionActual.getBaseImponible().add(valor));
										} else if ("valRetAir".equals(etiqueta)) {
											BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
											filaRetencionActual.setValorRetenido(filaRetencionActual.getValorRetenido().add(valor));
										}
										break;
									} else if ("detalleAirRen".equals(etiqueta)) {
										enRetencionDetalleAir = true;
										break;
									}
								}
								if ("airRend".equals(etiqueta)) {
									enRetencionAir = true;
								}
								// Every start tag inside detRet ends here, so retention children
								// never reach the ahorroPN and ctaExenta checks.
								break;
							} else if ("detRet".equals(etiqueta)) {
								enDetalleRetencion = true;
								break;
							}
						}
						if ("retenciones".equals(etiqueta)) {
							enRetenciones = true;
						} else if ("ahorroPN".equals(etiqueta)) {
							enAhorroPN = true;
							// crearExcentos runs each time ahorroPN or ctaExenta opens, before any
							// of its totalDep or rendGen values are added.
							resumen.crearExcentos();
						} else if ("ctaExenta".equals(etiqueta)) {
							enCtaExenta = true;
							resumen.crearExcentos();
						}
					}
					if ("detalleRendFinancieros".equals(etiqueta)) {
						enDetalleRendimiento = true;
					}
					break;
				case XMLStreamReader.END_ELEMENT:
					etiqueta = parser.getLocalName();
					if ("detalleAirRen".equals(etiqueta)) {
						// One record is counted per detalleAirRen on the row of its code.
						long numRegistros = filaRetencionActual.getNumeroRegistros();
						filaRetencionActual.setNumeroRegistros(++numRegistros);
						enRetencionDetalleAir = false;
					} else if ("airRend".equals(etiqueta)) {
						enRetencionAir = false;
					} else if ("detRet".equals(etiqueta)) {
						enDetalleRetencion = false;
					} else if ("retenciones".equals(etiqueta)) {
						enRetenciones = false;
					} else if ("detalleRendFinancieros".equals(etiqueta)) {
						enDetalleRendimiento = false;
					} else if ("rendFinancieros".equals(etiqueta)) {
						tieneMasDetalles = false;
						tieneRendimientos = false;
						resumen.calcularTotales();
					} else if ("ahorroPN".equals(etiqueta)) {
						enAhorroPN = false;
					} else if ("ctaExenta".equals(etiqueta)) {
						enCtaExenta = false;
					}
					break;
				}
			}
			return resumen;
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"generar la seccion de rendimientos financieros de ATS.", e);
		} catch (GetObjetoException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al " +
					"obtener el concepto de la retencion del rendimiento financiero", e);
		}
	}

	/**
	 * Closes the reader and then the file. XMLStreamReader.close does not close the underlying
	 * source, which is why the stream opened by the File constructor is closed separately. The
	 * null checks let the File constructor call this after a partial setup, and any failure is
	 * wrapped in RuntimeException.
	 */
	public void terminarGeneracion() {
		try {
			if (parser != null) {
				parser.close();
			}
			if (archivoEntrada != null) {
				archivoEntrada.close();
			}
		} catch (Exception ex) {
			throw new RuntimeException("Error inesperado al cerrar el parser.", ex);
		}
	}

	public boolean isCabeceraAnalizada() {
		return cabeceraAnalizada;
	}

	/**
	 * Mirrors the field; false right after a section method finishes, and true again only once
	 * verificarContenido finds another section.
	 */
	public boolean isTieneMasDetalles() {
		return tieneMasDetalles;
	}

	public boolean isTieneCompras() {
		return tieneCompras;
	}

	public boolean isTieneVentas() {
		return tieneVentas;
	}

	public boolean isTieneVentasEstablecimiento() {
		return tieneVentasEstablecimiento;
	}

	public boolean isTieneExportaciones() {
		return tieneExportaciones;
	}

	public boolean isTieneRecap() {
		return tieneRecap;
	}

	public boolean isTieneFideicomisos() {
		return tieneFideicomisos;
	}

	public boolean isTieneAnulados() {
		return tieneAnulados;
	}

	public boolean isTieneRendimientos() {
		return tieneRendimientos;
	}

	/**
	 * Trims surrounding whitespace so that text such as " 12.50 " parses as a number; null is
	 * returned unchanged.
	 */
	private String procesarValor(String valor) {
		return valor == null ? null : valor.trim();
	}

	/**
	 * Adds the amount to the ResumenRetencion stored under nemonico and overwrites its document
	 * type, so after a section each entry holds the type of the last document that carried that
	 * tag. mapaInicialRetenciones must contain nemonico, or the lookup gives null and the update
	 * throws.
	 */
	private void procesarRetencionBienesServicios(String nemonico, Map<String, ResumenRetencion> mapaInicialRetenciones,
			String valorString, String tipoComprobante) {
		ResumenRetencion retencion = mapaInicialRetenciones.get(nemonico);
		// The sum keeps BigDecimal scale from the text: "10.5" plus "2.25" gives 12.75.
		BigDecimal valor = new BigDecimal(procesarValor(valorString));
		retencion.setValorRetenido(retencion.getValorRetenido().add(valor));
		retencion.setTipoComprobante(tipoComprobante);
	}

}
