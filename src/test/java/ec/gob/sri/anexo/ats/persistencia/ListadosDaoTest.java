/*
 * Each test fetches one listing DAO from ContenedorPrueba by bean name and checks that the full
 * listing has at least two rows. It then pins filtered lookups to specific seeded codes and
 * descriptions. A search text that matches nothing must give an empty list, not null, because the
 * assertions call isEmpty on the result. Key generators are checked against siguiente, which asks
 * the same database on its own JDBC connection, so both sides read the same seeded rows.
 */
package ec.gob.sri.anexo.ats.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.ats.ContenedorPrueba;
import ec.gob.sri.anexo.ats.modelo.DistritosAduaneros;
import ec.gob.sri.anexo.ats.modelo.IvaComprobantesTransacciones;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.modelo.PlazosEntrega;
import ec.gob.sri.anexo.ats.modelo.Regimenes;
import ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante;
import ec.gob.sri.anexo.ats.modelo.TiposComprobantes;
import ec.gob.sri.anexo.ats.modelo.TiposDocumentos;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoComprobantesTransaccionDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoDistritosAduanerosDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoPlazoEntregaDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoRegimenesDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesComprobantesDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesTransaccionesDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposAniosComprobantesDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposComprobantesDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposDocumentoDAO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.Test;

/** Los nueve DAO de listados, por el contenedor, sobre las filas de rigds-datos.sql. */
public class ListadosDaoTest {

    /** max+1 de la clave numerica de la tabla, leido aparte por JDBC. */
    private static String siguiente(String columna, String tabla) throws Exception {
        // The key is cast to int before max so codes compare as numbers. For keys "9" and "12", a
        // text max would pick "9", but the cast gives 12 and the query returns 13. The result is
        // read back as text to match what the assertions compare against. On an empty table max is
        // NULL, so the method returns null.
        try (Connection con = ContenedorPrueba.conexion();
                ResultSet rs = con.createStatement().executeQuery(
                        "select max(cast(" + columna + " as int)) + 1 from " + tabla)) {
            // An aggregate without GROUP BY always yields exactly one row, so the result of next()
            // is not checked.
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void tiposDocumento() {
        IListadoTiposDocumentoDAO dao = ContenedorPrueba.bean("ListadoTiposDocumentoDAO");
        // The lower bound of two, rather than an exact count, lets extra seed rows be added
        // without breaking the test.
        assertTrue(dao.buscarTodosListadoTiposDocumento().size() >= 2);
        // The string lookup and the int lookup for code 4 must resolve to the same record, which
        // the next two assertions check through description and code.
        TiposDocumentos porTexto = dao.buscarListadoPorCodigo("4");
        assertEquals("NOTA DE CREDITO", porTexto.getDescripcion());
        assertEquals(porTexto.getCodigo(), dao.buscarComprobantePorCodigo(4).getCodigo());
    }

    @Test
    public void comprobantesTransaccion() throws Exception {
        IListadoComprobantesTransaccionDAO dao = ContenedorPrueba.bean("ListadoComprobantesTransaccionDAO");
        // The test relies on the listing's order: element 0 must be code 1, and its transaction
        // type, identification type, document type and sequence must all be reachable from the
        // returned object.
        List<IvaComprobantesTransacciones> todos = dao.buscarTodasListado();
        assertTrue(todos.size() >= 2);
        IvaComprobantesTransacciones primero = todos.get(0);
        assertEquals("1", primero.getCodigoComprobanteTransaccion());
        assertEquals("COMPRAS", primero.getTipoTransaccion().getNombreDetalleCatalogo());
        assertEquals("RUC", primero.getTipoIdentificacion().getDescripcion());
        assertEquals("FACTURA", primero.getTipoDocumento().getDescripcion());
        assertEquals("01", primero.getIvaSecuencialTransaccion().getCodigoSecuencTrans());
        assertEquals("ACTIVO", primero.getEstadoDescripcion());
        // Ventas (detalle 1802) a cedula con documento autorizado 18: solo la fila 12.
        List<IvaComprobantesTransacciones> filtrados =
                dao.buscarListadoPorTransaccionIdentificacionComprobante("1802", "C", "18");
        assertEquals(1, filtrados.size());
        assertEquals("12", filtrados.get(0).getCodigoComprobanteTransaccion());
        // Empty strings leave a criterion unused, so only document code 41 filters here, and two
        // seed rows carry it.
        assertEquals(2, dao.buscarListadoPorTransaccionIdentificacionComprobante("", "", "41").size());
        // Solo identificacion: cedula en compras (02) y ventas (05), filas 6, 12 y 13.
        assertEquals(3, dao.buscarListadoPorTransaccionIdentificacionComprobante("", "C", "").size());
        // Both sides must give the same text, so a change to how the DAO computes or formats the
        // next key shows up here.
        assertEquals(siguiente("CODIGO_COMPROBANTE_TRANSACCION", "IVA_COMPROBANTES_TRANSACCIONES"),
                dao.buscarPkSiguiente());
    }

    @Test
    public void secuencialesComprobantes() throws Exception {
        IListadoSecuencialesComprobantesDAO dao = ContenedorPrueba.bean("ListadoSecuencialesComprobantesDAO");
        List<IvaSecuencialesComprobantes> todos = dao.buscarTodasListado();
        assertTrue(todos.size() >= 2);
        // The test relies on ordering again: the first row must point to the FACTURA voucher type.
        assertEquals("FACTURA", todos.get(0).getIvaTipoComprobante().getDescripcion());
        // Filtering by tax-credit description text must isolate exactly the row with code 3.
        List<IvaSecuencialesComprobantes> porCredito = dao.buscarListadoPorCreditoTributario("activo fijo");
        assertEquals(1, porCredito.size());
        assertEquals("3", porCredito.get(0).getCodigoSecuencCompro());
        assertEquals(1, dao.buscarListadoPorTipoComprobante("04").size());
        assertEquals(siguiente("CODIGO_SECUENC_COMPRO", "IVA_SECUENCIALES_COMPROBANTES"), dao.buscarPkSiguiente());
    }

    @Test
    public void secuencialesTransacciones() throws Exception {
        IListadoSecuencialesTransaccionesDAO dao = ContenedorPrueba.bean("ListadoSecuencialesTransaccionesDAO");
        List<IvaSecuencialesTransacciones> todos = dao.buscarTodasListado();
        assertTrue(todos.size() >= 2);
        // The first row of the listing must belong to the RECAP transaction type.
        assertEquals("RECAP", todos.get(0).getIvaTipoTransaccion().getDescripcion());
        assertEquals(siguiente("CODIGO_SECUENC_TRANS", "IVA_SECUENCIALES_TRANSACCIONES"), dao.buscarPkSiguiente());
        // Transaction "2" with identification "C" must match a single row whose identification
        // resolves to CEDULA.
        List<IvaSecuencialesTransacciones> venta = dao.buscarListadoPorTransaccionIdentificacion("2", "C");
        assertEquals(1, venta.size());
        assertEquals("CEDULA", venta.get(0).getTipoIdentificacion().getDescripcion());
        // With the transaction left empty, identification "F" alone must narrow the rows to
        // sequence 07.
        List<IvaSecuencialesTransacciones> consumidorFinal = dao.buscarListadoPorTransaccionIdentificacion("", "F");
        assertEquals(1, consumidorFinal.size());
        assertEquals("07", consumidorFinal.get(0).getCodigoSecuencTrans());
    }

    @Test
    public void regimenes() {
        IListadoRegimenesDAO dao = ContenedorPrueba.bean("ListadoRegimenesDAO");
        assertTrue(dao.buscarTodosListadoRegimenes().size() >= 2);
        // A description fragment selects regime 50. The no-match search below must return an empty
        // list.
        List<Regimenes> temporal = dao.buscarPorDescripcion("temporal");
        assertEquals(1, temporal.size());
        assertEquals("50", temporal.get(0).getCodigoRegimen());
        assertTrue(dao.buscarPorDescripcion("ningun regimen").isEmpty());
    }

    @Test
    public void plazosEntrega() {
        IListadoPlazoEntregaDAO dao = ContenedorPrueba.bean("ListadoPlazoEntregaDAO");
        // This is the only exact count in the class, so adding a delivery-term row to the seed
        // data fails this test.
        List<PlazosEntrega> plazos = dao.buscarTodosListadoPlazoEntrega();
        assertEquals(3, plazos.size());
        // Index 0 and index 2 are fixed by the DAO's order: the first term starts at RUC digit 1
        // and is paid on day 10, and the last is paid on day 28.
        assertEquals(1, plazos.get(0).getDigitoRucDesde());
        assertEquals(10, plazos.get(0).getDiaPago());
        assertEquals(28, plazos.get(2).getDiaPago());
    }

    @Test
    public void tiposComprobantes() {
        IListadoTiposComprobantesDAO dao = ContenedorPrueba.bean("ListadoTiposComprobantesDAO");
        assertTrue(dao.buscarTodosListadoTiposComprobantes().size() >= 2);
        // "credito" must match only voucher type 4, the credit note. The code compares as a number
        // here, not as text.
        List<TiposComprobantes> notas = dao.buscarPorDescripcion("credito");
        assertEquals(1, notas.size());
        assertEquals(4, notas.get(0).getCodigo());
        assertTrue(dao.buscarPorDescripcion("ningun comprobante").isEmpty());
    }

    @Test
    public void distritosAduaneros() {
        IListadoDistritosAduanerosDAO dao = ContenedorPrueba.bean("ListadoDistritosAduanerosDAO");
        assertTrue(dao.buscarTodosListadoDistritosAduaneros().size() >= 2);
        // The fragment "quit" finding district 055 shows that the search matches part of a
        // description, not the whole text.
        List<DistritosAduaneros> quito = dao.buscarPorDescripcion("quit");
        assertEquals(1, quito.size());
        assertEquals("055", quito.get(0).getCodigoDistritoAduanero());
        assertTrue(dao.buscarPorDescripcion("ningun distrito").isEmpty());
    }

    @Test
    public void tiposAniosComprobantes() {
        IListadoTiposAniosComprobantesDAO dao = ContenedorPrueba.bean("ListadoTiposAniosComprobantesDAO");
        assertTrue(dao.buscarTodosListadoTiposAniosComprobantesS().size() >= 2);
        // "reembolso" must isolate the year voucher type with code "2".
        List<TiposAnioComprobante> reembolsos = dao.buscarPorDescripcion("reembolso");
        assertEquals(1, reembolsos.size());
        assertEquals("2", reembolsos.get(0).getCodigoTipoDocumentoAnio());
        assertTrue(dao.buscarPorDescripcion("ningun comprobante").isEmpty());
    }
}
