/*
 * Helpers for the annex zip. The first writes zip bytes to a new temporary file, leaving its
 * deletion to the caller; the second takes an already open ZipFile, checks that it has exactly one
 * entry and returns that entry's stream.
 */
package ec.gob.sri.anexo.xml.parser;

import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Utilitario para el manejo del archivo zip de un anexo.
 */
public class FileUploadUtil {

    private static final Logger logger = Logger.getLogger(FileUploadUtil.class);

    /**
     * Escribe los bytes del zip directamente en un archivo temporal.
     * 
     * @param zipBytes contenido del zip
     * @return el archivo temporal, o null si no hay contenido o no se pudo escribir
     */
    public File crearArchivoZipTemporalNoBuffer(byte[] zipBytes) {
        // Null bytes give null with no file created; an empty array still creates an empty file.
        if (zipBytes == null) {
            return null;
        }
        try {
            // The file gets a unique name in the default temporary directory and nothing here
            // deletes it.
            File archivo = File.createTempFile("anexo", ".zip");
            try (OutputStream salida = new FileOutputStream(archivo)) {
                salida.write(zipBytes);
            }
            return archivo;
        } catch (IOException e) {
            logger.error("crearArchivoZipTemporalNoBuffer() --> Error al crear el archivo temporal del anexo", e);
            return null;
        }
    }

    /**
     * El stream del unico archivo del zip; su available() da los bytes por leer del archivo.
     * 
     * @param zip zip del anexo
     * @return stream del archivo contenido
     * @throws ExcepcionValidacionArchivo si el zip no contiene exactamente un archivo o no se puede leer
     */
    public InputStream obtenerArchivoUnicoDeZip(ZipFile zip) throws ExcepcionValidacionArchivo {
        // size counts every entry, directories included, so a zip holding one file inside a folder
        // has two entries and is rejected.
        if (zip.size() != 1) {
            throw new ExcepcionValidacionArchivo("El zip del anexo debe contener un unico archivo y contiene " + zip.size());
        }
        Enumeration<? extends ZipEntry> entradas = zip.entries();
        try {
            // With the size checked to be 1, nextElement always has an element; closing the
            // ZipFile also closes the returned stream, so the zip must stay open while it is read.
            return zip.getInputStream(entradas.nextElement());
        } catch (IOException e) {
            // Only the message of the IOException is kept; its cause and stack trace are dropped.
            throw new ExcepcionValidacionArchivo("No se puede leer el archivo del zip del anexo: " + e.getMessage());
        }
    }
}
