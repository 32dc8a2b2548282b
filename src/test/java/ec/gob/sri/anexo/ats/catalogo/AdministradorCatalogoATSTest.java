/*
 * Checks that the catalog bean looked up in the container returns the identification code of a
 * transaction pair from the script rows, and null both for an unknown code and for a null first
 * argument.
 */
package ec.gob.sri.anexo.ats.catalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ec.gob.sri.anexo.ats.ContenedorPrueba;
import ec.gob.sri.anexo.ats.persistencia.catalogo.AdministradorCatalogoATS;

import org.junit.Test;

public class AdministradorCatalogoATSTest {

    @Test
    public void infoTransaccionDesdeElBean() {
        AdministradorCatalogoATS catalogo = ContenedorPrueba.bean("AdministradorCatalogoATSImpl");
        assertEquals("R", catalogo.obtenerInfoTransaccion("04", "2").getCodigoIdentificacion());
        assertEquals("P", catalogo.obtenerInfoTransaccion("14", "6").getCodigoIdentificacion());
        assertNull(catalogo.obtenerInfoTransaccion("99", "1"));
        assertNull(catalogo.obtenerInfoTransaccion(null, "6"));
    }
}
