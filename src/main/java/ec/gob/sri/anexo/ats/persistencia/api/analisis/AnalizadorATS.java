/*
 * Pull-parses the annex with one StAX reader kept by the instance, so every public method advances
 * the same cursor. Between calls, the boolean fields record where that cursor stands. leerHijos
 * and leerHijo recurse through one detail element to build its UnidadInformacion. saltarElemento
 * discards whole elements by counting depth. The reader factory method is static and
 * package-visible, so AnalizadorAtsPersistencia counts with the same reader settings.
 */
package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisCabeceraRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.VerificacionContenidoRuntimeException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Single forward-only pass over an ATS XML document, for its persistence; the sibling of
 * ParserXMLTalonATS. Call analizarCabecera once, then verificarContenido, which stops inside the
 * first section present and raises its flag. While isTieneMasDetalles is true, the section method
 * returns the next block of detail records; at the section's closing tag it lowers both flags, and
 * verificarContenidoPersistencia(true) moves on to the next section. Sections must come in the
 * order compras, ventas, ventasEstablecimiento, exportaciones, recap, fideicomisos, anulados,
 * rendFinancieros. Finish with terminarAnalisis.
 * <p>
 * Each detail element becomes one UnidadInformacion: its text-only children are individual values;
 * the children of a list container (formasDePago, air, reembolsos, compensaciones, fValor,
 * retenciones, airRend) become a list of units under the container's name, a text-only item giving
 * a unit with one value under the item's name; ahorroPN and ctaExenta are flattened into the
 * detail with their name as prefix (ahorroPNtotalDep); pagoExterior is a one-unit list inside
 * detRet and is flattened without prefix elsewhere, like any other element with children.
 */
public class AnalizadorATS {

	private static final Logger logger = Logger.getLogger(AnalizadorATS.class);

	/**
	 * Matched by local name at any depth within a detail, list items included, so an element with
	 * one of these names is always read as a list. A container with no items adds no list at all.
	 */
	private static final Set<String> CONTENEDORES_LISTA = new HashSet<String>(Arrays.asList("formasDePago", "air",
			"reembolsos", "compensaciones", "fValor", "retenciones", "airRend"));

	/**
	 * Only the group's own name becomes the prefix: list containers inside a group keep their
	 * plain container name, and a group nested in another group uses its own name alone.
	 */
	private static final Set<String> GRUPOS_CON_PREFIJO = new HashSet<String>(Arrays.asList("ahorroPN", "ctaExenta"));

	private static final String PAGO_EXTERIOR = "pagoExterior";

	/**
	 * Compared with etiquetaRegistro, which is the detail's name or, inside a list, the item's
	 * name, so a detRet list item qualifies as well as a detRet detail.
	 */
	private static final String DETALLE_RETENCION = "detRet";

	private XMLStreamReader parser;

	/**
	 * Becomes true only once codigoOperativo has been read. If the document lacks it,
	 * analizarCabecera reads to the end while this stays false. verificarContenido then throws,
	 * and a second analizarCabecera returns an empty unit.
	 */
	private boolean cabeceraAnalizada;

	/**
	 * Set only by finalizarAnalisisArchivo. It stops verificarContenidoPersistencia but not a
	 * direct call to verificarContenido.
	 */
	private boolean analisisFinalizado;

	private boolean analisisTerminado;

	/**
	 * Starts true. It is lowered by terminarSeccion or by verificarContenido meeting a non-section
	 * tag, and only verificarContenido raises it again.
	 */
	private boolean tieneMasDetalles = true;

	private boolean tieneCompras;

	private boolean tieneVentas;

	private boolean tieneVentasEstablecimiento;

	private boolean tieneExportaciones;

	private boolean tieneRecap;

	private boolean tieneFideicomisos;

	private boolean tieneAnulados;

	private boolean tieneRendimientos;

	/**
	 * The caller keeps ownership of streamXML. Closing the StAX reader does not close the
	 * underlying input source. Any failure is rethrown as IllegalStateException.
	 */
	public AnalizadorATS(InputStream streamXML) throws IllegalStateException {
		try {
			parser = crearLector(streamXML);
		} catch (Exception e) {
			throw new IllegalStateException("Imposible inicializar el analisis del anexo ATS usando un InputStream.", e);
		}
	}

	/**
	 * StAX reader over the annex, with no DTD and no external entities.
	 */
	static XMLStreamReader crearLector(InputStream streamXML) throws XMLStreamException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Sin DTD ni entidades externas
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return factory.createXMLStreamReader(streamXML);
	}

	/**
	 * Reads the children of iva as name/text pairs until codigoOperativo, which ends the header. A
	 * second call logs and returns null.
	 */
	public UnidadInformacion analizarCabecera() throws AnalisisCabeceraRuntimeException {
		if (cabeceraAnalizada) {
			logger.error("La cabecera del anexo ya ha sido analizada.");
			return null;
		}
		try {
			boolean enCabecera = false;
			UnidadInformacion cabecera = new UnidadInformacion();
			while (!cabeceraAnalizada && parser.hasNext()) {
				if (parser.next() == XMLStreamReader.START_ELEMENT) {
					String etiqueta = parser.getLocalName();
					if (enCabecera) {
						// getElementText reads a text-only element and leaves the cursor on its
						// end tag. An element with children makes it throw, surfacing as
						// AnalisisCabeceraRuntimeException; this happens, for example, when
						// compras comes before codigoOperativo. A repeated tag keeps its last
						// value.
						cabecera.getDatosIndividuales().put(etiqueta, parser.getElementText().trim());
						// The header stops right after codigoOperativo. Fields that follow it
						// inside iva are left for verificarContenido, which skips them as
						// non-section elements.
						cabeceraAnalizada = "codigoOperativo".equals(etiqueta);
					} else if ("iva".equals(etiqueta)) {
						enCabecera = true;
					}
				}
			}
			return cabecera;
		} catch (Exception e) {
			throw new AnalisisCabeceraRuntimeException("Error inesperado al analizar la cabecera de ATS.", e);
		}
	}

	/**
	 * Requires the header to be parsed first. Returns right after the start tag of the next section,
	 * with its flag and tieneMasDetalles raised. At the end of iva every flag is cleared.
	 */
	public void verificarContenido() throws VerificacionContenidoRuntimeException {
		if (!cabeceraAnalizada) {
			throw new VerificacionContenidoRuntimeException("Para analizar las secciones, la cabecera debe haber sido analizada.");
		}
		try {
			while (parser.hasNext()) {
				int eventCode = parser.next();
				if (eventCode == XMLStreamReader.START_ELEMENT) {
					String etiqueta = parser.getLocalName();
					// Every flag is recomputed on each start tag, so at most one is true, and
					// after a non-section tag all are false.
					tieneCompras = "compras".equals(etiqueta);
					tieneVentas = "ventas".equals(etiqueta);
					tieneVentasEstablecimiento = "ventasEstablecimiento".equals(etiqueta);
					tieneExportaciones = "exportaciones".equals(etiqueta);
					tieneRecap = "recap".equals(etiqueta);
					tieneFideicomisos = "fideicomisos".equals(etiqueta);
					tieneAnulados = "anulados".equals(etiqueta);
					tieneRendimientos = "rendFinancieros".equals(etiqueta);
					tieneMasDetalles = tieneCompras || tieneVentas || tieneVentasEstablecimiento || tieneExportaciones
							|| tieneRecap || tieneFideicomisos || tieneAnulados || tieneRendimientos;
					if (tieneMasDetalles) {
						return;
					}
					// Skipping the whole element keeps tags nested inside it, even one named like
					// a section, from being taken as a section start.
					saltarElemento();
				} else if (eventCode == XMLStreamReader.END_ELEMENT && "iva".equals(parser.getLocalName())) {
					// The loop then runs on to the end of the stream, so the method returns with
					// every flag down when no section is left.
					terminarSeccion();
				}
			}
		} catch (XMLStreamException e) {
			throw new VerificacionContenidoRuntimeException("Error inesperado al tratar de verificar el contenido del anexo.", e);
		}
	}

	/**
	 * Moves on to the next section, as verificarContenido, only when avanzar is true and the
	 * analysis was not ended by finalizarAnalisisArchivo.
	 */
	public void verificarContenidoPersistencia(boolean avanzar) throws VerificacionContenidoRuntimeException {
		// With avanzar false the cursor stays put, so the next section call keeps reading the
		// current section.
		if (avanzar && !analisisFinalizado) {
			verificarContenido();
		}
	}

	/**
	 * Ends the analysis of the file in this pass (giant annex, one block per run): no section is
	 * left to read.
	 */
	public void finalizarAnalisisArchivo() {
		analisisFinalizado = true;
		// Clearing the flags stops the caller's section loops; the reader stays open until
		// terminarAnalisis.
		terminarSeccion();
	}

	/**
	 * Closes the StAX reader, once; the stream stays open for its owner.
	 */
	public void terminarAnalisis() throws AnalisisDetallesRuntimeException {
		if (analisisTerminado || parser == null) {
			return;
		}
		// Set before close, so a close that throws is not attempted again by a later call.
		analisisTerminado = true;
		try {
			parser.close();
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al cerrar el analisis del anexo.", e);
		}
	}

	/**
	 * Each pair passes its section's tag name. The one-argument form reads from the current
	 * position and skips nothing. The three-argument form uses persistidos as the skip count when
	 * completa is false and ignores it otherwise.
	 */
	public List<UnidadInformacion> analizarCompras(int maximo) {
		return analizarSeccion("compras", maximo, 0);
	}

	public List<UnidadInformacion> analizarCompras(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("compras", completa, maximo, persistidos);
	}

	public List<UnidadInformacion> analizarVentas(int maximo) {
		return analizarSeccion("ventas", maximo, 0);
	}

	public List<UnidadInformacion> analizarVentas(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("ventas", completa, maximo, persistidos);
	}

	public List<UnidadInformacion> analizarVentasEstablecimiento(int maximo) {
		return analizarSeccion("ventasEstablecimiento", maximo, 0);
	}

	public List<UnidadInformacion> analizarVentasEstablecimiento(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("ventasEstablecimiento", completa, maximo, persistidos);
	}

	public List<UnidadInformacion> analizarExportaciones(int maximo) {
		return analizarSeccion("exportaciones", maximo, 0);
	}

	public List<UnidadInformacion> analizarExportaciones(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("exportaciones", completa, maximo, persistidos);
	}

	public List<UnidadInformacion> analizarRecaps(int maximo) {
		return analizarSeccion("recap", maximo, 0);
	}

	public List<UnidadInformacion> analizarRecaps(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("recap", completa, maximo, persistidos);
	}

	public List<UnidadInformacion> analizarFideicomisos(int maximo) {
		return analizarSeccion("fideicomisos", maximo, 0);
	}

	public List<UnidadInformacion> analizarFideicomisos(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("fideicomisos", completa, maximo, persistidos);
	}

	public List<UnidadInformacion> analizarAnulados(int maximo) {
		return analizarSeccion("anulados", maximo, 0);
	}

	public List<UnidadInformacion> analizarAnulados(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("anulados", completa, maximo, persistidos);
	}

	public List<UnidadInformacion> analizarRendimientos(int maximo) {
		return analizarSeccion("rendFinancieros", maximo, 0);
	}

	public List<UnidadInformacion> analizarRendimientos(boolean completa, int maximo, long persistidos) {
		return analizarSeccion("rendFinancieros", completa, maximo, persistidos);
	}

	/**
	 * Giant annex: a section already complete is read to its closing tag and gives no records;
	 * otherwise the records an earlier run persisted are skipped and the next block is returned.
	 */
	private List<UnidadInformacion> analizarSeccion(String seccion, boolean completa, int maximo, long persistidos) {
		if (!completa) {
			return analizarSeccion(seccion, maximo, persistidos);
		}
		try {
			// Every event is consumed up to this section's end tag, where terminarSeccion lowers
			// the flag and ends the loop. If the flag is already down, nothing is read.
			while (tieneMasDetalles && parser.hasNext()) {
				if (parser.next() == XMLStreamReader.END_ELEMENT && seccion.equals(parser.getLocalName())) {
					terminarSeccion();
				}
			}
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al pasar la seccion " + seccion + " de ATS.", e);
		}
		return new ArrayList<UnidadInformacion>();
	}

	/**
	 * Skips the first omitir details of the section, then returns the next ones, at most maximo.
	 * At the closing tag of the section both flags are lowered.
	 */
	private List<UnidadInformacion> analizarSeccion(String seccion, int maximo, long omitir) {
		// Worked case: with omitir 250 and maximo 100 on a section of 300 details, 250 are
		// skipped, 50 are returned, and the closing tag lowers both flags. If exactly maximo
		// details remain, the loop stops before the closing tag and the flags stay up. The next
		// call then consumes that tag and returns an empty list. With maximo 0 or less, nothing is
		// read.
		List<UnidadInformacion> registros = new ArrayList<UnidadInformacion>();
		// Starts at zero on every call, so each call skips omitir more details from where the
		// cursor stands.
		long omitidos = 0;
		try {
			while (tieneMasDetalles && registros.size() < maximo && parser.hasNext()) {
				int eventCode = parser.next();
				// Any start tag met here is a direct child of the section, because each detail is
				// consumed through its end tag by saltarElemento or leerHijos.
				if (eventCode == XMLStreamReader.START_ELEMENT) {
					if (omitidos < omitir) {
						omitidos++;
						saltarElemento();
					} else {
						UnidadInformacion registro = new UnidadInformacion();
						// The text a text-only detail returns is dropped, so such a detail gives
						// an empty unit.
						leerHijos(registro, parser.getLocalName(), "");
						registros.add(registro);
					}
				} else if (eventCode == XMLStreamReader.END_ELEMENT && seccion.equals(parser.getLocalName())) {
					terminarSeccion();
				}
			}
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al analizar la seccion " + seccion + " de ATS.", e);
		}
		return registros;
	}

	/**
	 * Reads the children of the current element into the unit, up to its closing tag.
	 * 
	 * @return the trimmed text when the element has no child elements, else null
	 */
	private String leerHijos(UnidadInformacion unidad, String etiquetaRegistro, String prefijo) throws XMLStreamException {
		// Text is gathered only until the first child element; once one appears, the result is
		// null whatever text surrounds it. For example, <totalDep> 12.50 </totalDep> gives
		// "12.50".
		StringBuilder texto = new StringBuilder();
		boolean tieneHijos = false;
		while (parser.hasNext()) {
			int eventCode = parser.next();
			if (eventCode == XMLStreamReader.START_ELEMENT) {
				tieneHijos = true;
				leerHijo(unidad, etiquetaRegistro, prefijo);
			} else if (eventCode == XMLStreamReader.END_ELEMENT) {
				// This end tag is always the current element's own, since leerHijo consumes every
				// child through its end.
				break;
			} else if (!tieneHijos && (eventCode == XMLStreamReader.CHARACTERS || eventCode == XMLStreamReader.CDATA)) {
				texto.append(parser.getText());
			}
		}
		return tieneHijos ? null : texto.toString().trim();
	}

	private void leerHijo(UnidadInformacion unidad, String etiquetaRegistro, String prefijo) throws XMLStreamException {
		String etiqueta = parser.getLocalName();
		if (CONTENEDORES_LISTA.contains(etiqueta)) {
			// nextTag skips whitespace and comments and returns the container's end tag after the
			// last item, which ends the loop. Other text between items makes it throw. Items are
			// added in document order.
			while (parser.nextTag() == XMLStreamReader.START_ELEMENT) {
				String item = parser.getLocalName();
				UnidadInformacion registro = new UnidadInformacion();
				String valor = leerHijos(registro, item, "");
				// A text-only item is stored under its own name in its unit:
				// <fValor><v>5</v></fValor> gives one unit mapping v to "5".
				if (valor != null) {
					registro.getDatosIndividuales().put(item, valor);
				}
				unidad.agregarDatoLista(etiqueta, registro);
			}
		} else if (GRUPOS_CON_PREFIJO.contains(etiqueta)) {
			leerHijos(unidad, etiquetaRegistro, etiqueta);
		} else if (PAGO_EXTERIOR.equals(etiqueta) && DETALLE_RETENCION.equals(etiquetaRegistro)) {
			// Each occurrence gets a fresh unit, so two pagoExterior elements give a two-entry
			// list.
			UnidadInformacion pago = new UnidadInformacion();
			leerHijos(pago, etiqueta, "");
			unidad.agregarDatoLista(etiqueta, pago);
		} else {
			// Any other element with children is flattened into the current unit with the current
			// prefix. A leaf whose key is already present overwrites the earlier value.
			String valor = leerHijos(unidad, etiquetaRegistro, prefijo);
			if (valor != null) {
				unidad.getDatosIndividuales().put(prefijo + etiqueta, valor);
			}
		}
	}

	// Skips the current element with everything inside it.
	private void saltarElemento() throws XMLStreamException {
		// Depth starts at 1 for the start tag being skipped, and the loop ends just after its
		// matching end tag.
		int profundidad = 1;
		while (profundidad > 0 && parser.hasNext()) {
			int eventCode = parser.next();
			if (eventCode == XMLStreamReader.START_ELEMENT) {
				profundidad++;
			} else if (eventCode == XMLStreamReader.END_ELEMENT) {
				profundidad--;
			}
		}
	}

	private void terminarSeccion() {
		tieneMasDetalles = false;
		tieneCompras = false;
		tieneVentas = false;
		tieneVentasEstablecimiento = false;
		tieneExportaciones = false;
		tieneRecap = false;
		tieneFideicomisos = false;
		tieneAnulados = false;
		tieneRendimientos = false;
	}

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
}
