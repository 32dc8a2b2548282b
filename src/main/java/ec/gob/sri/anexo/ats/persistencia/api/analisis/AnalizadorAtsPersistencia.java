/*
 * Counts, in one forward pass, the direct children of each section element and formats the totals
 * as one string. A single depth counter locates sections and their direct children. Only one
 * section is tracked at a time, and its slot in totales is its index in SECCIONES.
 */
package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Cuenta, en una sola pasada por el XML del anexo, los registros de detalle (elementos hijos de la
 * seccion) de cada seccion, para la carga por bloques de un anexo gigante.
 */
public class AnalizadorAtsPersistencia {

	private static final List<String> SECCIONES = Arrays.asList("compras", "ventas", "ventasEstablecimiento",
			"exportaciones", "recap", "fideicomisos", "anulados", "rendFinancieros");

	/**
	 * Parallel to SECCIONES: the code at each index labels the total of the section at that index.
	 */
	private static final String[] CODIGOS = { "CO", "VN", "VE", "EX", "RE", "FI", "AN", "RN" };

	private XMLStreamReader parser;

	/**
	 * The caller keeps ownership of streamXML. Any failure is rethrown as IllegalStateException.
	 */
	public AnalizadorAtsPersistencia(InputStream streamXML) throws IllegalStateException {
		try {
			parser = AnalizadorATS.crearLector(streamXML);
		} catch (Exception e) {
			throw new IllegalStateException("Imposible inicializar el conteo de registros del anexo ATS.", e);
		}
	}

	/**
	 * @return los totales por seccion, p.ej. "120-CO;0-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN" (0 para una
	 *         seccion ausente)
	 */
	public String generar() throws AnalisisDetallesRuntimeException {
		long[] totales = new long[CODIGOS.length];
		int seccion = -1;
		int profundidad = 0;
		int profundidadSeccion = 0;
		try {
			while (parser.hasNext()) {
				int eventCode = parser.next();
				if (eventCode == XMLStreamReader.START_ELEMENT) {
					profundidad++;
					// Only tags one level below the section's start count, so the nested contents
					// of a detail are not counted.
					if (seccion >= 0 && profundidad == profundidadSeccion + 1) {
						totales[seccion]++;
					} else if (seccion < 0 && SECCIONES.contains(parser.getLocalName())) {
						seccion = SECCIONES.indexOf(parser.getLocalName());
						profundidadSeccion = profundidad;
					}
				} else if (eventCode == XMLStreamReader.END_ELEMENT) {
					// Reaching the section's own depth on an end tag means that tag closes the
					// section.
					if (profundidad == profundidadSeccion) {
						seccion = -1;
					}
					profundidad--;
				}
			}
			parser.close();
		} catch (XMLStreamException e) {
			throw new AnalisisDetallesRuntimeException("Error inesperado al contar los registros del anexo ATS.", e);
		}
		StringBuilder cadena = new StringBuilder();
		for (int i = 0; i < CODIGOS.length; i++) {
			cadena.append(i > 0 ? ";" : "").append(totales[i]).append('-').append(CODIGOS[i]);
		}
		return cadena.toString();
	}
}
