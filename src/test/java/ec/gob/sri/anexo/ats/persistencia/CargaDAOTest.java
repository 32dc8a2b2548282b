/*
 * Exercises the "CargaDAOImpl" bean against the test database. Before each test, a header for
 * 201503 is persisted with a newly numbered annex, an in-memory SriPeriodos is built, and a random
 * hash is drawn. Each test builds entities through the "AdministradorModeloImpl" bean, passes them
 * to CargaDAO's register, lookup, replace, delete or history methods, and checks the stored
 * columns with fila. The random hash is written as HASH_REGISTRO_DETALLE, so queries by it match
 * only the current test's rows.
 */
package ec.gob.sri.anexo.ats.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.ats.ContenedorPrueba;
import ec.gob.sri.anexo.ats.persistencia.api.entidades.AyudanteEntidades;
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
import ec.gob.sri.anexo.ats.persistencia.carga.CargaDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.CabeceraDao;
import ec.gob.sri.anexo.ats.persistencia.dao.impl.RecapsDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.dao.impl.VentasDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.modelo.AdministradorModelo;
import ec.gob.sri.anexo.ats.persistencia.util.Par;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Before;
import org.junit.Test;

/**
 * Las operaciones de CargaDAO/local sobre RigDS, con entidades armadas por AdministradorModelo/local.
 */
public class CargaDAOTest {

    /**
     * Informant identifier for the header and for retenciones and debitos.
     * eliminaRegistroDeUnaSeccion relies on pagos carrying it as IDENTIFICACION_INFORMANTE unless
     * it is overwritten.
     */
    private static final String RUC = "1790011223001";
    /**
     * Static because JUnit builds a new instance for each test. Each incrementAndGet yields a new
     * annex code (96001, 96002, …), so RIG_REGISTRO_ANEXO inserts from different tests never share
     * a key.
     */
    private static final AtomicLong ANEXOS = new AtomicLong(96000);

    private final CargaDAO carga = ContenedorPrueba.bean("CargaDAOImpl");
    private final AdministradorModelo modelo = ContenedorPrueba.bean("AdministradorModeloImpl");
    /**
     * The persisted header. Its getCodigoCabecera and getCodigoRigRegistroAnexo key the lookups
     * and history checks below.
     */
    private AtsCabecera cab;
    /**
     * Built in memory only and never persisted; the entity factories take the period code and
     * dates from it.
     */
    private SriPeriodos periodo;
    /**
     * Random for each test, and used as the detail hash of the created entities.
     */
    private String hash;

    /** Una cabecera nueva de marzo 2015, presentada hoy, con su anexo registrado en el periodo 201503. */
    @Before
    public void cabecera() throws Exception {
        long anexo = ANEXOS.incrementAndGet();
        // Registers the annex for period 201503 before the header is persisted with its code, so
        // the header's CODIGO_RIG_REGISTRO_ANEXO refers to an existing row.
        try (Connection con = ContenedorPrueba.conexion();
                PreparedStatement ps = con.prepareStatement("INSERT INTO RIG_REGISTRO_ANEXO (CODIGO_RIG_REGISTRO_ANEXO, CODIGO_PERIODO) VALUES (?, 201503)")) {
            ps.setLong(1, anexo);
            ps.execute();
        }
        cab = new AtsCabecera();
        // llenarEntidad fills the entity from a map whose keys are the XML tag names, such as
        // IdInformante and numEstabRuc.
        new AyudanteEntidades().llenarEntidad(datos("IdInformante", RUC, "Anio", "2015", "Mes", "03", "numEstabRuc", "001", "totalVentas", "250.00"), cab);
        cab.setCodigoRigRegistroAnexo(anexo);
        cab.setFechaPresentacion(new Date());
        CabeceraDao daoCabecera = ContenedorPrueba.bean("CabeceraDaoImpl");
        // Persists the header, whose getCodigoCabecera the tests later pass to the lookup and
        // modify calls.
        daoCabecera.persistir(cab);
        periodo = new SriPeriodos();
        new AyudanteEntidades().llenarEntidad(datos("periodo", "201503", "anio", "2015", "fechaFinal", "31/03/2015"), periodo);
        hash = UUID.randomUUID().toString();
    }

    @Test
    public void registraComprasConSusDependientes() throws Exception {
        // Every dependent below is tied to the compra through origen, the compra's own hash, not
        // through the test-wide hash.
        Compra compra = compra(hash);
        String origen = compra.getHashCompras();
        List<DebitoCredito> dcs = lista(modelo.crearDebitoCredito(cab, periodo, origen, 1, hash, RUC, "4", datos("secuencial", "000000123", "docModificado", "01")));
        List<Pago> pagos = lista(modelo.crearPago(cab, periodo, origen, 1, hash, datos("pagoLocExt", "02", "paisEfecPago", "593", "aplicConvDobTrib", "SI")));
        List<RetencionOtro> rets = lista(modelo.crearRetencion(cab, periodo, origen, "1", hash, "04", RUC, datos("codRetAir", "312", "baseImpAir", "100.00", "valRetAir", "1.00")));
        List<Reembolso> reembolsos = lista(modelo.crearReembolso(cab, periodo, origen, hash, datos("tpIdProvReemb", "01", "secuencialReemb", "45", "baseImpGravReemb", "8.00")));
        List<Compra> compras = lista(compra);

        // The method drains every list passed to it, which the next assertion checks; this is why
        // lista returns a mutable ArrayList.
        carga.registrarInformacionCompras(compras, dcs, pagos, rets, reembolsos);

        assertTrue(compras.isEmpty() && dcs.isEmpty() && pagos.isEmpty() && rets.isEmpty() && reembolsos.isEmpty());
        // NUMERO_SERIE_COMPROB joins establecimiento and puntoEmision ("001" + "002" = "001002").
        // The period code comes from periodo, and HISTORIAL_REGISTRO_ANEXO holds the annex code as
        // text.
        assertEquals(Arrays.asList("001002", "000000123", new BigDecimal("100.00"), 1, "201503", "CDEF", "CDEF", String.valueOf(cab.getCodigoRigRegistroAnexo())),
                fila("SELECT NUMERO_SERIE_COMPROB, NUMERO_SECUENC_COMPR, BASE_IMPONIBLE_GRABA, CODIGO_TIPO_COMPROBA, CODIGO_PERIODO_INFOR, ESTADO, ESTADO_CARGA, HISTORIAL_REGISTRO_ANEXO FROM IVA_COMPRAS WHERE HASH_COMPRAS = ?", origen));
        assertEquals(Arrays.asList("4", "01", "000000123", origen), fila("SELECT CODIGO_TIPO_COMPROBA, CODIGO_TIP_COMP_MODI, NUMERO_SECUENC_COMPR, CODIGO_ORIGEN FROM IVA_DEBITOS_CREDITOS WHERE HASH_REGISTRO_DETALLE = ?", hash));
        // pagoLocExt "02" is stored as TIPO_DESTINO_PAGO 2, and ORIGEN_PAGO 1 is the module number
        // passed to crearPago.
        assertEquals(Arrays.asList(1, 2, "593", "SI", 201503), fila("SELECT ORIGEN_PAGO, TIPO_DESTINO_PAGO, PAIS_PAGO, DOBLE_TRIBUTACION, COD_PERIODO FROM RIG_ATS_PAGOS WHERE CODIGO_ORIGEN = ?", origen));
        // MES_RETENCION is the header month without its leading zero ("03" becomes "3").
        assertEquals(Arrays.asList("312", new BigDecimal("100.00"), new BigDecimal("1.00"), "3"), fila("SELECT CODIGO_TIPO_RETENCION, BASE_IMPONIBLE, VALOR_RETENIDO, MES_RETENCION FROM AIR_RETENCIONES_OTROS WHERE HASH_ORIGEN = ?", origen));
        assertEquals(Arrays.asList(1, 45L, new BigDecimal("8.00")), fila("SELECT TIPO_ID_PROVEEDOR, SECUENCIAL_COMPROBANTE, BASE_TARIFA_NO_CERO FROM RIG_ATS_REEMBOLSOS WHERE CODIGO_IVA_COMPRAS = ?", origen));
    }

    @Test
    public void registraLosDemasModulos() throws Exception {
        // numeroComprobantes "007" is stored as "7"; see the IVA_VENTAS assertion below.
        Venta venta = modelo.crearVenta(cab, periodo, hash, datos("tpIdCliente", "04", "idCliente", "0990011223001", "tipoComprobante", "18", "numeroComprobantes", "007", "baseImpGrav", "50.00"));
        Compensacion compensacion = modelo.crearCompensacion(cab, periodo, venta.getHashVentas(), 2, datos("tipoCompe", "1", "monto", "0.75"));
        // The debito/credito gets a null data map, so only the arguments to crearDebitoCredito
        // fill it; NUMERO_DOCUMENTO ends up as the client id passed there.
        carga.registrarInformacionVentas(lista(venta), lista(modelo.crearDebitoCredito(cab, periodo, venta.getHashVentas(), 2, hash, "0990011223001", "04", null)), lista(compensacion));
        carga.registrarInformacionVentasEstablecimiento(lista(modelo.crearVentaEstablecimiento(cab, hash, datos("codEstab", "001", "ventasEstab", "250.00"))));
        // The refrendo number joins distAduanero, anio, regimen and correlativo: "028" + "15" +
        // "40" + "00012345" = "028154000012345".
        Exportacion exportacion = modelo.crearExportacion(cab, periodo, hash, datos("exportacionDe", "1", "distAduanero", "028", "anio", "15", "regimen", "40", "correlativo", "00012345", "valorFOB", "900.00"));
        // This pago has no data fields. PAIS_PAGO comes from the extra "593" argument, and
        // DOBLE_TRIBUTACION is expected to default to "NA".
        carga.registrarInformacionExportaciones(lista(exportacion), lista(modelo.crearPago(cab, periodo, exportacion.getHashExportaciones(), 4, hash, datos(), "593")));
        carga.registrarInformacionRecaps(lista(modelo.crearRecap(cab, periodo, hash, datos("numeroRecap", "0001", "totalConsumo", "80.00", "tipoComprobante", "41"))),
                new ArrayList<Pago>(), new ArrayList<RetencionOtro>(), new ArrayList<Compensacion>());
        Fideicomiso fideicomiso = modelo.crearFideicomiso(cab, periodo, hash, datos("tipoBeneficiario", "01", "rucFideicomiso", "1790099887001"));
        // The valor refers to its fideicomiso through getHashFideicomiso; the lookup test later
        // queries by that hash.
        ValorFideicomiso valor = modelo.crearValorFideicomiso(cab, periodo, fideicomiso.getHashFideicomiso(), hash, datos("tipoFideicomiso", "03", "individualF", "20.00"));
        carga.registrarInformacionFideicomisos(lista(fideicomiso), lista(valor), new ArrayList<Pago>());
        carga.registrarInformacionAnulados(lista(modelo.crearComprobanteAnulado(cab, periodo, hash, datos("tipoComprobante", "01", "secuencialInicio", "10", "secuencialFin", "12"))));
        Rendimiento rendimiento = rendimiento(hash);
        // The comprobante and the monto both hang off the rendimiento's hash. The monto also gets
        // the comprobante, whose code it stores as CODIGO_COMPROBANTES_RETENCION.
        ComprobanteRetencion comprobante = modelo.crearComprobanteRetencion(cab, periodo, rendimiento.getHashRendimiento(), hash, datos("estabRetencion", "001", "secRetencion", "99"));
        MontoRendimiento monto = modelo.crearMontoRendimiento(cab, periodo, rendimiento.getHashRendimiento(), comprobante, hash, datos("codRetAir", "323", "baseImpAir", "30.00"));
        // The retencion's origin is the monto's code, with origin "6", as checked through
        // AIR_RETENCIONES_OTROS.
        carga.registrarInformacionRendimientos(lista(rendimiento), lista(comprobante), lista(monto),
                lista(modelo.crearRetencion(cab, periodo, monto.getCodigoMontosRendimiento(), "6", hash, "04", RUC, datos("valRetAir", "0.60"))), new ArrayList<Pago>());
        // The "P" prefix gives this pago a detail hash of its own, so its assertion cannot match
        // the export's pago.
        carga.persistirPago(modelo.crearPago(cab, periodo, rendimiento.getHashRendimiento(), 6, "P" + hash, datos("pagoLocExt", "01")));
        // A monto with a null comprobante leaves CODIGO_COMPROBANTES_RETENCION null; the last
        // assertion checks this.
        carga.persistirMontoRendimiento(modelo.crearMontoRendimiento(cab, periodo, rendimiento.getHashRendimiento(), null, "M" + hash, datos("codRetAir", "323B2", "deposito", "1000.00")));

        // RUC_CONTRIB_INFORMAN is taken from the header's informant, not from the venta data.
        assertEquals(Arrays.asList("04", "18", "7", new BigDecimal("50.00"), RUC), fila("SELECT CODIGO_SECUENC_TRANS, CODIGO_TIPO_COMPROBA, CANT_COMP_VEN_EM_MES, BASE_IMPONIBLE_GRABA, RUC_CONTRIB_INFORMAN FROM IVA_VENTAS WHERE HASH_VENTAS = ?", venta.getHashVentas()));
        assertEquals(Arrays.asList("04", "0990011223001"), fila("SELECT CODIGO_TIPO_COMPROBA, NUMERO_DOCUMENTO FROM IVA_DEBITOS_CREDITOS WHERE CODIGO_ORIGEN = ?", venta.getHashVentas()));
        assertEquals(Arrays.asList(2, "1", new BigDecimal("0.75"), 201503), fila("SELECT MODULO_ORIGEN, TIPO, MONTO, CODIGO_PERIODO FROM RIG_ATS_COMPENSACION WHERE HASH_ORIGEN = ?", venta.getHashVentas()));
        assertEquals(Arrays.asList(1L, new BigDecimal("250.00")), fila("SELECT CODIGO_ESTABLECIMIENTO, TOTAL_VENTAS FROM RIG_ATS_VENTAS_ESTABLECIMIENTO WHERE HASH_REGISTRO_DETALLE = ?", hash));
        assertEquals(Arrays.asList("028154000012345", new BigDecimal("900.00")), fila("SELECT NUMERO_REFRENDO_COMP, VALOR_FOB_DOLARES FROM IVA_EXPORTACIONES WHERE HASH_REGISTRO_DETALLE = ?", hash));
        assertEquals(Arrays.asList(4, "NA", "593"), fila("SELECT ORIGEN_PAGO, DOBLE_TRIBUTACION, PAIS_PAGO FROM RIG_ATS_PAGOS WHERE CODIGO_ORIGEN = ?", exportacion.getHashExportaciones()));
        // ANIO and MES come from the header (2015, 3), and tipoComprobante "41" is stored as the
        // number 41.
        assertEquals(Arrays.asList("0001", new BigDecimal("80.00"), 41, 2015, 3), fila("SELECT NUMERO_RECAP, TOTAL_CONSUMO, CODIGO_TIPO_COMPROBA, ANIO, MES FROM ITC_RECAPS WHERE HASH_REGISTRO_DETALLE = ?", hash));
        assertEquals(Arrays.asList("01", "IVA"), fila("SELECT TIPO_BENEFICIARIO, CODIGO_OPERATIVO FROM IVA_FIDEICOMISOS WHERE HASH_REGISTRO_DETALLE = ?", hash));
        assertEquals(Arrays.asList(3L, new BigDecimal("20.00")), fila("SELECT CODIGO_TIPO_FIDEICOMISO, VALOR_INDIVIDUAL FROM IVA_VALOR_FIDEICOMISOS WHERE HASH_FIDEICOMISOS = ?", fideicomiso.getHashFideicomiso()));
        assertEquals(Arrays.asList(10L, 12L, 201503), fila("SELECT SECUENCIAL_INICIO, SECUENCIAL_FIN, PERIODO FROM IVA_COMPROBANTES_ANULADOS WHERE HASH_REGISTRO_DETALLE = ?", hash));
        // RUC_CI_CLIENTE comes from idRetenido, and TIPO_IDENTIFICACION from the transaction code
        // set in the rendimiento helper.
        assertEquals(Arrays.asList("0990011223001", "R", "000"), fila("SELECT RUC_CI_CLIENTE, TIPO_IDENTIFICACION, CODIGO_TIPO_RENDIMIENTO FROM IRF_RENDIMIENTOS WHERE HASH_REGISTRO_DETALLE = ?", hash));
        assertEquals(Arrays.asList(1L, 99L), fila("SELECT ESTABLEC_RETENCION, SECUENCIAL_RETENCION FROM RIG_ATS_COMPROBANTES_RETENCION WHERE CODIGO_IRF_RENDIMIENTOS = ?", rendimiento.getHashRendimiento()));
        assertEquals(Arrays.asList("323", new BigDecimal("30.00"), comprobante.getCodigoComprobantesRetencion()),
                fila("SELECT TIPO_RENDIMIENTO, RENDIMIENTO_GENERADO, CODIGO_COMPROBANTES_RETENCION FROM RIG_ATS_MONTOS_RENDIMIENTO WHERE HASH_REGISTRO_DETALLE = ?", hash));
        assertEquals(Arrays.asList(new BigDecimal("0.60"), "6"), fila("SELECT VALOR_RETENIDO, ORIGEN_RETENCION FROM AIR_RETENCIONES_OTROS WHERE HASH_ORIGEN = ?", monto.getCodigoMontosRendimiento()));
        assertEquals(Arrays.asList(6, 1), fila("SELECT ORIGEN_PAGO, TIPO_DESTINO_PAGO FROM RIG_ATS_PAGOS WHERE HASH_REGISTRO_DETALLE = ?", "P" + hash));
        assertEquals(Arrays.asList("323B2", new BigDecimal("1000.00"), null), fila("SELECT TIPO_RENDIMIENTO, TOTAL_DEPOSITO, CODIGO_COMPROBANTES_RETENCION FROM RIG_ATS_MONTOS_RENDIMIENTO WHERE HASH_REGISTRO_DETALLE = ?", "M" + hash));
    }

    /** Los lotes JDBC de ventas y recaps, que las interfaces locales no publican: cada bean con RigDS. */
    @Test
    public void registraVentasYRecapsPorJdbc() throws Exception {
        Venta venta = modelo.crearVenta(cab, periodo, hash, datos("tpIdCliente", "06", "idCliente", "P0011223", "parteRelVtas", "SI", "tipoCliente", "02",
                "denoCli", "CLIENTE EXTRANJERO", "baseImpGrav", "50.00"));
        // The DAO is built with new rather than taken from the container, so conRigDS has to
        // inject its data source before the JDBC batch can run.
        conRigDS(new VentasDaoImpl()).persistirVentasJDBC(lista(venta));
        Recap recap = modelo.crearRecap(cab, periodo, hash, datos("numeroRecap", "0002", "totalConsumo", "80.00", "tipoComprobante", "01"));
        conRigDS(new RecapsDaoImpl()).persistirRecapsJDBC(lista(recap));

        assertEquals(Arrays.asList("SI", "02", "CLIENTE EXTRANJERO", new BigDecimal("50.00")),
                fila("SELECT PARTE_RELACIONADA, TIPO_CLIENTE, RAZON_SOCIAL, BASE_IMPONIBLE_GRABA FROM IVA_VENTAS WHERE HASH_VENTAS = ?", venta.getHashVentas()));
        // The recap JDBC path leaves SECUENCIAL_RE null and stores ESTADO_CARGA "CDEF", as the
        // CargaDAO path does.
        assertEquals(Arrays.asList("0002", new BigDecimal("80.00"), 1, 2015, 3, null, hash, "CDEF"),
                fila("SELECT NUMERO_RECAP, TOTAL_CONSUMO, CODIGO_TIPO_COMPROBA, ANIO, MES, SECUENCIAL_RE, HASH_REGISTRO_DETALLE, ESTADO_CARGA FROM ITC_RECAPS WHERE HASH_RECAPS = ?",
                        recap.getHashRecaps()));
    }

    @Test
    public void encuentraRegistrosPorHash() throws Exception {
        Compra compra = compra(hash);
        // Empty lists are enough here, since only the parent record is looked up later.
        carga.registrarInformacionCompras(lista(compra), lista(), lista(), lista(), lista());
        Recap recap = modelo.crearRecap(cab, periodo, hash, datos());
        carga.registrarInformacionRecaps(lista(recap), lista(), lista(), lista());
        Fideicomiso fideicomiso = modelo.crearFideicomiso(cab, periodo, hash, datos());
        ValorFideicomiso valor = modelo.crearValorFideicomiso(cab, periodo, fideicomiso.getHashFideicomiso(), hash, datos());
        carga.registrarInformacionFideicomisos(lista(fideicomiso), lista(valor), lista());
        Rendimiento rendimiento = rendimiento(hash);
        ComprobanteRetencion comprobante = modelo.crearComprobanteRetencion(cab, periodo, rendimiento.getHashRendimiento(), hash, datos());
        MontoRendimiento monto = modelo.crearMontoRendimiento(cab, periodo, rendimiento.getHashRendimiento(), comprobante, hash, datos());
        carga.registrarInformacionRendimientos(lista(rendimiento), lista(comprobante), lista(monto), lista(), lista());
        long codigo = cab.getCodigoCabecera();

        // The header code, the detail hash and the estado "CDEF" together select the active
        // record. Child records are found by their parent's hash instead of the header code.
        assertEquals(compra.getHashCompras(), carga.obtenerCompraPorHash(codigo, hash, "CDEF").getHashCompras());
        assertEquals(recap.getHashRecaps(), carga.obtenerRecapPorHash(codigo, hash, "CDEF").getHashRecaps());
        assertEquals(fideicomiso.getHashFideicomiso(), carga.obtenerFideicomisoPorHash(codigo, hash, "CDEF").getHashFideicomiso());
        assertEquals(valor.getHashValorFideicomiso(), carga.obtenerValorFideicomisoPorHash(fideicomiso.getHashFideicomiso(), hash, "CDEF").getHashValorFideicomiso());
        assertEquals(rendimiento.getHashRendimiento(), carga.obtenerRendimientoPorHash(codigo, hash, "CDEF").getHashRendimiento());
        ComprobanteRetencion encontrado = carga.obtenerComprobanteRetencionPorHash(rendimiento.getHashRendimiento(), hash, "CDEF");
        assertEquals(comprobante.getCodigoComprobantesRetencion(), encontrado.getCodigoComprobantesRetencion());
        // obtenerComprobantePorCodigo looks the comprobante up by its own code, and the detail
        // hash it returns shows that it is the same row.
        assertEquals(hash, carga.obtenerComprobantePorCodigo(comprobante.getCodigoComprobantesRetencion()).getHashRegistroDetalle());
        assertEquals(monto.getCodigoMontosRendimiento(), carga.obtenerMontoRendimientoPorHash(rendimiento.getHashRendimiento(), hash, "CDEF").getCodigoMontosRendimiento());

        assertNull(carga.obtenerCompraPorHash(codigo, "desconocido", "CDEF"));
        // The right hash with estado "SUS" finds nothing, because the compra was stored as "CDEF";
        // lookups filter on estado as well as hash.
        assertNull(carga.obtenerCompraPorHash(codigo, hash, "SUS"));
        assertNull(carga.obtenerComprobanteRetencionPorHash(rendimiento.getHashRendimiento(), "desconocido", "CDEF"));
        assertNull(carga.obtenerMontoRendimientoPorHash(rendimiento.getHashRendimiento(), "desconocido", "CDEF"));
        assertNull(carga.obtenerRecapPorHash(codigo, "desconocido", "CDEF"));
        assertNull(carga.obtenerFideicomisoPorHash(codigo, "desconocido", "CDEF"));
        assertNull(carga.obtenerValorFideicomisoPorHash(fideicomiso.getHashFideicomiso(), "desconocido", "CDEF"));
        assertNull(carga.obtenerRendimientoPorHash(codigo, "desconocido", "CDEF"));
        // With no pago under the given hash, modificarPagoExistente returns false rather than
        // creating one.
        assertFalse(carga.modificarPagoExistente("origenNuevo", String.valueOf(cab.getCodigoRigRegistroAnexo()), "97004", "desconocido", datos()));
    }

    @Test
    public void sustituyeCompraYReligaSusRetenciones() throws Exception {
        Compra compra = compra(hash);
        // This forma de pago must merge with the one given to modificarCompraExistente into
        // "01,20".
        compra.setFormasPago("01");
        RetencionOtro retencion = modelo.crearRetencion(cab, periodo, compra.getHashCompras(), "1", hash, "04", RUC, datos("codRetAir", "312"));
        carga.registrarInformacionCompras(lista(compra), lista(), lista(), lista(retencion), lista());

        // The Par holds the original compra first and the replacement second. The original is
        // marked "SUS" with its values unchanged; the replacement is a new row with a new hash,
        // the changes applied, "CDEF", and the new annex code as its history.
        Par<Compra> par = carga.modificarCompraExistente(cab.getCodigoCabecera(), "97001", hash, datos("baseImpGrav", "200.00", "establecimiento", "003"),
                Collections.singleton("20"), null);

        String nuevo = par.getSegundo().getHashCompras();
        assertEquals(compra.getHashCompras(), par.getPrimero().getHashCompras());
        assertEquals(Arrays.asList("SUS", "SUS", "001002", new BigDecimal("100.00")), fila("SELECT ESTADO, ESTADO_CARGA, NUMERO_SERIE_COMPROB, BASE_IMPONIBLE_GRABA FROM IVA_COMPRAS WHERE HASH_COMPRAS = ?", compra.getHashCompras()));
        // With establecimiento "003" the serie becomes "003002", and the extra forma de pago "20"
        // is appended after the existing "01".
        assertEquals(Arrays.asList("CDEF", "CDEF", "003002", new BigDecimal("200.00"), "01,20", "97001", hash),
                fila("SELECT ESTADO, ESTADO_CARGA, NUMERO_SERIE_COMPROB, BASE_IMPONIBLE_GRABA, FORMAS_PAGO, HISTORIAL_REGISTRO_ANEXO, HASH_REGISTRO_DETALLE FROM IVA_COMPRAS WHERE HASH_COMPRAS = ?", nuevo));
        // The retencion now has HASH_ORIGEN set to the replacement compra, so dependents follow
        // the active row.
        assertEquals(Arrays.asList(nuevo), fila("SELECT HASH_ORIGEN FROM AIR_RETENCIONES_OTROS WHERE HASH_OTROS = ?", retencion.getHashOtros()));
        assertEquals(nuevo, carga.obtenerCompraPorHash(cab.getCodigoCabecera(), hash, "CDEF").getHashCompras());

        // With an empty change map no replacement is made, and both halves of the Par are the same
        // instance.
        Par<Compra> sinCambios = carga.modificarCompraExistente(cab.getCodigoCabecera(), "97002", hash, datos(), Collections.singleton("20"), null);
        assertSame(sinCambios.getPrimero(), sinCambios.getSegundo());
    }

    @Test
    public void sustituyePagoConClaveNueva() throws Exception {
        Pago pago = modelo.crearPago(cab, periodo, "origen", 1, hash, datos("pagoLocExt", "02", "paisEfecPago", "593"));
        carga.persistirPago(pago);
        String anexo = String.valueOf(cab.getCodigoRigRegistroAnexo());

        // Returns true when a pago with that hash exists, and moves it to "origenNuevo" under
        // annex "97003".
        assertTrue(carga.modificarPagoExistente("origenNuevo", anexo, "97003", hash, datos("paisEfecPago", "109")));

        // The old row, filtered by its original annex, keeps PAIS_PAGO "593" and its origin, and
        // is marked "SUS".
        assertEquals(Arrays.asList("SUS", "593", "origen"), fila("SELECT ESTADO_CARGA, PAIS_PAGO, CODIGO_ORIGEN FROM RIG_ATS_PAGOS WHERE HASH_REGISTRO_DETALLE = ? AND HISTORIAL_REGISTRO_ANEXO = ?", hash, anexo));
        // The new row carries the change and the new origin. A count of two distinct CODIGO_PAGOS
        // for the hash shows the replacement got a new key rather than overwriting the old row.
        assertEquals(Arrays.asList("CDEF", "109", "origenNuevo", 2L), fila("SELECT ESTADO_CARGA, PAIS_PAGO, CODIGO_ORIGEN, "
                + "(SELECT COUNT(DISTINCT CODIGO_PAGOS) FROM RIG_ATS_PAGOS WHERE HASH_REGISTRO_DETALLE = ?) FROM RIG_ATS_PAGOS WHERE HASH_REGISTRO_DETALLE = ? AND HISTORIAL_REGISTRO_ANEXO = '97003'", hash, hash));
    }

    @Test
    public void eliminaRegistroDeUnaSeccion() throws Exception {
        carga.registrarInformacionCompras(lista(compra(hash)), lista(), lista(), lista(), lista());
        Pago pago = modelo.crearPago(cab, periodo, "origen", 1, hash, datos());
        // Same hash and origin as the pago above; only the informant id set below tells the two
        // apart.
        Pago deOtroInformante = modelo.crearPago(cab, periodo, "origen", 1, hash, datos());
        deOtroInformante.setIdentificacionInformante("0990011223001");
        // No exportaciones are given, so the call only stores the two pagos.
        carga.registrarInformacionExportaciones(lista(), lista(pago, deOtroInformante));

        // Deleting "detalleCompras" sets both ESTADO and ESTADO_CARGA of the compra to "ELIM".
        carga.publicarEliminacionRegistro(hash, "detalleCompras", cab);
        // Deleting the "detalleCompras/pagoExterior" subsection marks only the pagos whose
        // informant matches cab; the other informant's pago stays "CDEF".
        carga.publicarEliminacionRegistro(hash, "detalleCompras/pagoExterior", cab);

        assertEquals(Arrays.asList("ELIM", "ELIM"), fila("SELECT ESTADO, ESTADO_CARGA FROM IVA_COMPRAS WHERE HASH_REGISTRO_DETALLE = ?", hash));
        // Once a compra is "ELIM", the "CDEF" lookup no longer returns it.
        assertNull(carga.obtenerCompraPorHash(cab.getCodigoCabecera(), hash, "CDEF"));
        assertEquals(Arrays.asList("ELIM"), fila("SELECT ESTADO_CARGA FROM RIG_ATS_PAGOS WHERE HASH_REGISTRO_DETALLE = ? AND IDENTIFICACION_INFORMANTE = ?", hash, RUC));
        assertEquals(Arrays.asList("CDEF"), fila("SELECT ESTADO_CARGA FROM RIG_ATS_PAGOS WHERE HASH_REGISTRO_DETALLE = ? AND IDENTIFICACION_INFORMANTE <> ?", hash, RUC));
    }

    @Test
    public void actualizaHistorialYAnexoDeLaCabecera() throws Exception {
        long anterior = cab.getCodigoRigRegistroAnexo();
        Compra sola = compra(hash);
        Compra encadenada = compra(hash + "2");
        // This history already ends with the current annex, after an earlier one.
        encadenada.setHistorialRegistroAnexo("95001-" + anterior);
        Compra otra = compra(hash + "3");
        // This history has the current annex in the middle, not at the end.
        otra.setHistorialRegistroAnexo(anterior + "-95002");
        carga.registrarInformacionCompras(lista(sola, encadenada, otra), lista(), lista(), lista(), lista());

        // "-97005" is appended only to histories that end with the previous annex. For example,
        // "anterior" becomes "anterior-97005" and "95001-anterior" becomes "95001-anterior-97005",
        // while "anterior-95002" is left unchanged.
        carga.actualizarHistorialRegistro(97005, anterior, "detalleCompras", cab);
        // Points the header at the new annex code; the last assertion reads it back as 97005.
        carga.modificarIDAnexoCabecera(97005, cab.getCodigoCabecera());

        assertEquals(Arrays.asList(anterior + "-97005"), fila("SELECT HISTORIAL_REGISTRO_ANEXO FROM IVA_COMPRAS WHERE HASH_COMPRAS = ?", sola.getHashCompras()));
        assertEquals(Arrays.asList("95001-" + anterior + "-97005"), fila("SELECT HISTORIAL_REGISTRO_ANEXO FROM IVA_COMPRAS WHERE HASH_COMPRAS = ?", encadenada.getHashCompras()));
        assertEquals(Arrays.asList(anterior + "-95002"), fila("SELECT HISTORIAL_REGISTRO_ANEXO FROM IVA_COMPRAS WHERE HASH_COMPRAS = ?", otra.getHashCompras()));
        assertEquals(Arrays.asList(97005L), fila("SELECT CODIGO_RIG_REGISTRO_ANEXO FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_ATS_CABECERA = ?", cab.getCodigoCabecera()));
    }

    private Compra compra(String hashDetalle) throws Exception {
        // Builds a compra with establecimiento "001" and puntoEmision "002", which the assertions
        // expect as serie "001002", and base 100.00.
        return modelo.crearCompra(cab, periodo, hashDetalle, datos("tpIdProv", "01", "idProv", "0990011223001", "tipoComprobante", "01", "establecimiento", "001",
                "puntoEmision", "002", "secuencial", "000000123", "fechaEmision", "15/03/2015", "baseImpGrav", "100.00", "montoIva", "12.00"), null);
    }

    private Rendimiento rendimiento(String hashDetalle) throws Exception {
        // Only the identification code is set; it ends up as the rendimiento's
        // TIPO_IDENTIFICACION.
        SecuencialesTransacciones transaccion = new SecuencialesTransacciones();
        transaccion.setCodigoIdentificacion("R");
        return modelo.crearRendimiento(cab, hashDetalle, transaccion, datos("idRetenido", "0990011223001"));
    }

    /**
     * Sets the private field "dataSource" by reflection to an H2 JdbcDataSource on URL_RIGDS.
     * getDeclaredField sees only fields declared in the DAO's own class, so an inherited field
     * would make this throw NoSuchFieldException.
     */
    private static <T> T conRigDS(T dao) throws Exception {
        Field campo = dao.getClass().getDeclaredField("dataSource");
        campo.setAccessible(true);
        JdbcDataSource rigds = new JdbcDataSource();
        rigds.setURL(ContenedorPrueba.URL_RIGDS);
        rigds.setUser("sa");
        campo.set(dao, rigds);
        return dao;
    }

    /**
     * Takes alternating keys and values: an odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value.
     */
    private static Map<String, String> datos(String... pares) {
        Map<String, String> datos = new HashMap<String, String>();
        for (int i = 0; i < pares.length; i += 2) {
            datos.put(pares[i], pares[i + 1]);
        }
        return datos;
    }

    @SafeVarargs
    private static <T> List<T> lista(T... elementos) {
        return new ArrayList<T>(Arrays.asList(elementos));
    }

    /** La unica fila de la consulta, con los numeros enteros como Integer o Long segun su precision. */
    private static List<Object> fila(String sql, Object... parametros) throws Exception {
        try (Connection con = ContenedorPrueba.conexion(); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Fails the test when the query returns no row.
                assertTrue("sin fila: " + sql, rs.next());
                List<Object> valores = new ArrayList<Object>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    Object valor = rs.getObject(i);
                    // Whole-number BigDecimals become numbers the assertions can compare. A column
                    // with precision above 10 gives a Long and any other gives an Integer, so
                    // 201503 from a precision-6 column compares equal to Integer 201503.
                    if (valor instanceof BigDecimal && ((BigDecimal) valor).scale() == 0) {
                        int precision = rs.getMetaData().getPrecision(i);
                        valor = precision > 10 ? (Object) ((BigDecimal) valor).longValue() : (Object) ((BigDecimal) valor).intValue();
                    }
                    valores.add(valor);
                }
                // A second row also fails the test, so each query must select exactly one row.
                assertFalse("mas de una fila: " + sql, rs.next());
                return valores;
            }
        }
    }
}
