/*
 * Builds tax-annex entities such as purchases, payments, withholdings, refunds, sales, exports,
 * trusts and returns from maps of field names to text values, and stamps each one with header,
 * period and load-tracking data. Most crear* methods follow the same path: create a new entity,
 * hand the map to AyudanteEntidades.llenarEntidad, then call setters afterwards so the fixed
 * values override anything the fill put there, and return the entity without saving it here. The
 * actualizar* methods instead duplicate an existing entity, usually refill it from the map, and
 * give it a fresh identity (a new UUID hash or a numeric code of 0) plus the new annex code. Child
 * records are linked to parents through parent hashes that the caller passes in, so the caller
 * needs the parent's values first. Only crearCompra reaches ComprasDao, and only when its map is
 * empty.
 */
package ec.gob.sri.anexo.ats.persistencia.modelo.impl;

import ec.gob.sri.anexo.ats.persistencia.api.entidades.AyudanteEntidades;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compra;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.CompraVista;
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
import ec.gob.sri.anexo.ats.persistencia.dao.ComprasDao;
import ec.gob.sri.anexo.ats.persistencia.modelo.AdministradorModelo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoCabecera;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Stateless session bean bound under the local JNDI name AdministradorModelo/local. It keeps no
 * per-call state: each method builds its result from its arguments and the injected DAO.
 */
@Stateless
@LocalBinding(jndiBinding = "AdministradorModelo/local")
public class AdministradorModeloImpl implements AdministradorModelo {

    /**
     * Shared class logger. Only the purchase-from-view path writes to it, and only at debug level.
     */
    private static final Logger log
            = Logger.getLogger(AdministradorModeloImpl.class);
    /**
     * Injected by the EJB container under the ComprasDao/local name. Used solely by
     * generarCompraMedianteVista to read one purchase view row.
     */
    @EJB(mappedName = "ComprasDao/local")
    private ComprasDao daoCompras;

    /**
     * Produces a new 32-character key on each call by removing the four hyphens from a random
     * UUID's 36-character text, e.g. 123e4567-e89b-12d3-a456-426614174000 becomes
     * 123e4567e89b12d3a456426614174000. Each new or updated entity that receives one therefore
     * gets a distinct value.
     */
    private String generarUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }

    /**
     * Builds a purchase for one detail line. The source of the fields depends on the map. An empty
     * map together with a temporary-file header means the fields are read from the purchase view,
     * and that path also writes establecimiento and puntoEmision into the map, so the map must be
     * mutable. Every other combination, including an empty map with no header, goes through
     * llenarEntidad.
     */
    @Override
    public Compra crearCompra(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos, RigTmpArchivoCabecera rigTmpArchivoCabecera) throws IllegalAccessException, InvocationTargetException {
        // Computed first because the debug message uses it as well as historialRegistroAnexo at
        // the end.
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Compra compra = new Compra();

        if (datos.isEmpty() && rigTmpArchivoCabecera != null) {
            if (log.isDebugEnabled()) {
                log.debug(String.format("crearCompra() --> infoCompra.getDatosIndividuales(Map datos) esta vacio para el anexo %s y codigoRigTmpCabecera %s y hash %s", codigoAnexo, rigTmpArchivoCabecera.getCodigoTmpArchivoCabecera(), hash));
            }
            // This call must come before the serial line below, because on this path it is what
            // puts establecimiento and puntoEmision into datos.
            generarCompraMedianteVista(rigTmpArchivoCabecera, compra, datos, hash);
        } else {
            AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
            ayudanteEntidades.llenarEntidad(datos, compra);
        }
        // The serial is the establishment code followed by the emission point, so 001 and 002 give
        // 001002. determinarCambioNumeroSerieComprobante later splits it back at position 3.
        compra.setNumeroSerieComprob(datos.get("establecimiento") + datos.get("puntoEmision"));
        compra.setRucContribInforman(cabecera.getIdInformante());
        compra.setCodigoPeriodoInfor(periodo.getPeriodo().toString());
        // The same status code goes into both estado and estadoCarga, and it is the value every
        // factory here assigns to estadoCarga.
        compra.setEstado("CDEF");
        // The retention percentage codes are fixed to 1 and 2 after the fill, so any map value for
        // them is overwritten.
        compra.setCodigoPorcRetIva1(1);
        compra.setCodigoPorcRetIva2(2);

        // Gives the purchase its own random key, which is separate from hashRegistroDetalle; that
        // field keeps the detail hash supplied by the caller.
        compra.setHashCompras(generarUUID());
        compra.setCodigoCabecera(cabecera.getCodigoCabecera());
        compra.setEstadoCarga("CDEF"); //Estado Carga
        compra.setHashRegistroDetalle(hash);

        compra.setHistorialRegistroAnexo(codigoAnexo);
        // The load date is the header's presentation date, not the current time.
        compra.setFechaCarga(cabecera.getFechaPresentacion());
        return compra;
    }

    /**
     * Builds a payment tied to its source by codigoOrigen and the numeric origen kind. Unlike
     * purchases it gets no random hash and no estado, only estadoCarga. The period is stored as
     * the period object's value rather than its string form.
     */
    @Override
    public Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String codigoOrigen, int origen, String hashDetalle, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Pago pago = new Pago();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, pago);
        pago.setOrigenPago(origen);
        pago.setCodigoOrigen(codigoOrigen);
        pago.setEstadoCarga("CDEF");
        pago.setHashRegistroDetalle(hashDetalle);
        pago.setHistorialRegistroAnexo(codigoAnexo);
        pago.setCodPeriodo(periodo.getPeriodo());
        pago.setIdentificacionInformante(cabecera.getIdInformante());
        return pago;
    }

    /**
     * Delegates to the six-argument crearPago, then fills the extra fields that apply to origen 4.
     * For any other origen, paisPago is ignored.
     */
    @Override
    public Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String codigoOrigen, int origen, String hashDetalle, Map<String, String> datos, String paisPago) throws IllegalAccessException, InvocationTargetException {
        Pago pago = crearPago(cabecera, periodo, codigoOrigen, origen, hashDetalle, datos);
        if (pago != null) {
            completarDatosParaExportaciones(origen, pago, paisPago);
        }
        return pago;
    }

    /**
     * Only for origen 4: sets the double-taxation and withholding flags to NA, the destination
     * type to 0 and the country to paisPago, overwriting whatever the map supplied. For every
     * other origin the payment is returned unchanged.
     */
    private void completarDatosParaExportaciones(int origen, Pago pago, String paisPago) {
        if (origen == 4) {
            String noAplica = "NA";
            pago.setDobleTributacion(noAplica);
            pago.setSujetoRetencion(noAplica);
            pago.setTipoDestinoPago(0);
            pago.setPaisPago(paisPago);
        }
    }

    /**
     * Builds an other-withholding record for one withheld party. The informant's identification
     * type and the withheld id come from the caller, not the map. Month and year of the
     * withholding are taken from the header and stored as text, while anio and periodo come from
     * the period.
     */
    @Override
    public RetencionOtro crearRetencion(AtsCabecera cabecera, SriPeriodos periodo, String codigoOrigen, String origen, String hashDetalle, String tipoIdInformante, String idRetenido, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        RetencionOtro retencion = new RetencionOtro();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, retencion);

        retencion.setInformante(cabecera.getIdInformante());
        retencion.setAnio(periodo.getAnio());
        retencion.setPeriodo(periodo.getPeriodo());
        retencion.setCodigoTipoIdentificacion(tipoIdInformante);
        retencion.setMesRetencion(String.valueOf(cabecera.getMes()));
        retencion.setAnioRetencion(String.valueOf(cabecera.getAnio()));

        // Each record created here counts exactly one withholding.
        retencion.setNumeroRetenciones(1L);
        retencion.setRucCedPasRetenido(idRetenido);
        retencion.setEstado("CDEF");
        retencion.setOrigenRetencion(origen);
        // The source reference goes into hashOrigen. Here origen is a string, unlike the int
        // origin used by crearPago.
        retencion.setHashOrigen(codigoOrigen);
        retencion.setHashOtros(generarUUID());
        retencion.setEstadoCarga("CDEF");
        retencion.setHashRegistroDetalle(hashDetalle);
        retencion.setHistorialRegistroAnexo(codigoAnexo);
        retencion.setFechaCarga(cabecera.getFechaPresentacion());
        return retencion;
    }

    /**
     * Builds a refund linked to its purchase by storing hashCompra in codigoIvaCompras, so the
     * caller must have that purchase value before calling. Like payments, a refund carries
     * estadoCarga but no estado and no random hash.
     */
    @Override
    public Reembolso crearReembolso(AtsCabecera cabecera, SriPeriodos periodo, String hashCompra, String hashDetalle, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Reembolso reembolso = new Reembolso();
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, reembolso);
        reembolso.setCodigoIvaCompras(hashCompra);
        reembolso.setEstadoCarga("CDEF");
        reembolso.setHashRegistroDetalle(hashDetalle);
        reembolso.setHistorialRegistroAnexo(codigoAnexo);
        reembolso.setCodPeriodo(periodo.getPeriodo());
        reembolso.setIdentificacionInformante(cabecera.getIdInformante());
        return reembolso;
    }

    /**
     * Builds a sale. fechaEmisionCompro is set to the period's final date after the map fill, so
     * any issue date in the map is discarded.
     */
    @Override
    public Venta crearVenta(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Venta venta = new Venta();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, venta);
        venta.setRucContribInforman(cabecera.getIdInformante());
        venta.setCodigoPeriodoInfor(periodo.getPeriodo().toString());
        venta.setFechaEmisionCompro(periodo.getFechaFinal());
        venta.setHashVentas(generarUUID());
        venta.setCodigoCabecera(cabecera.getCodigoCabecera());
        venta.setEstado("CDEF");

        venta.setEstadoCarga("CDEF"); //Estado Carga
        venta.setHashRegistroDetalle(hash);

        venta.setHistorialRegistroAnexo(codigoAnexo);
        venta.setFechaCarga(cabecera.getFechaPresentacion());
        return venta;
    }

    /**
     * Builds a debit or credit note. datos may be null; in that case no map fields and neither
     * serial are set, and only the caller's document number, voucher type, origin link and header
     * data fill the record. numeroDocumento and codigoComprobante are set after the fill, so they
     * take precedence over map values.
     */
    @Override
    public DebitoCredito crearDebitoCredito(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int origen, String hashDetalle, String numeroDocumento, String codigoComprobante, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        DebitoCredito debitoCredito = new DebitoCredito();
        if (datos != null) {
            AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
            ayudanteEntidades.llenarEntidad(datos, debitoCredito);
            // Two serials are built the same way: the note's own serial from establecimiento and
            // puntoEmision, and the modified document's serial from estabModificado and
            // ptoEmiModificado. For example, 001 and 003 give 001003.
            debitoCredito.setNumeroSerieComprob(datos.get("establecimiento") + datos.get("puntoEmision"));
            debitoCredito.setNumeroSerCompModi(datos.get("estabModificado") + datos.get("ptoEmiModificado"));
        }
        debitoCredito.setRucContribInforman(cabecera.getIdInformante());
        debitoCredito.setCodigoPeriodoInfor(periodo.getPeriodo().toString());
        debitoCredito.setEstado("CDEF");
        debitoCredito.setNumeroDocumento(numeroDocumento);
        debitoCredito.setCodigoTipoComproba(codigoComprobante);
        debitoCredito.setHashDebitosCreditos(generarUUID());
        debitoCredito.setCodigoOrigen(hashOrigen);
        debitoCredito.setOrigenDebitoCredito(origen);

        debitoCredito.setEstadoCarga("CDEF");
        debitoCredito.setHashRegistroDetalle(hashDetalle);

        debitoCredito.setHistorialRegistroAnexo(codigoAnexo);
        debitoCredito.setFechaCarga(cabecera.getFechaPresentacion());
        return debitoCredito;
    }

    /**
     * Builds a per-establishment sales row. It takes no period, so only the header code, the
     * detail hash and the annex code are added to the map values.
     */
    @Override
    public VentaEstablecimiento crearVentaEstablecimiento(AtsCabecera cabecera, String hashDetalle, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        VentaEstablecimiento ventaEstablecimiento = new VentaEstablecimiento();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, ventaEstablecimiento);
        ventaEstablecimiento.setCodigoCabecera(cabecera.getCodigoCabecera());

        ventaEstablecimiento.setEstadoCarga("CDEF");
        ventaEstablecimiento.setHashRegistroDetalle(hashDetalle);
        ventaEstablecimiento.setHistorialRegistroAnexo(codigoAnexo);
        return ventaEstablecimiento;
    }

    /**
     * Builds an export. The serial and the refrendo number are derived after the map fill because
     * both read fields that the fill sets. The refrendo is null unless exportacionDe is 1.
     */
    @Override
    public Exportacion crearExportacion(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Exportacion exportacion = new Exportacion();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, exportacion);
        exportacion.setNumeroSerComproban(datos.get("establecimiento") + datos.get("puntoEmision"));
        // Must follow llenarEntidad, since generarNumeroRefrendo reads the ref* parts from this
        // same object.
        exportacion.setNumeroRefrendoComp(generarNumeroRefrendo(exportacion));

        exportacion.setRucContribInforman(cabecera.getIdInformante());
        exportacion.setCodigoPeriodoInfor(periodo.getPeriodo().toString());
        exportacion.setEstado("CDEF");
        exportacion.setHashExportaciones(generarUUID());
        exportacion.setCodigoCabecera(cabecera.getCodigoCabecera());

        exportacion.setEstadoCarga("CDEF");
        exportacion.setHashRegistroDetalle(hash);
        exportacion.setHistorialRegistroAnexo(codigoAnexo);
        exportacion.setFechaCarga(cabecera.getFechaPresentacion());
        return exportacion;
    }

    /**
     * Builds a recap. The period comes from periodo, but year and month come from the header.
     */
    @Override
    public Recap crearRecap(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Recap recap = new Recap();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, recap);
        recap.setPeriodo(periodo.getPeriodo());
        recap.setInformante(cabecera.getIdInformante());
        recap.setEstado("CDEF");
        recap.setAnio(cabecera.getAnio());
        recap.setMes(cabecera.getMes());
        // This current-time value is replaced further down by the header's presentation date, so
        // the stored fechaCarga ends up being the presentation date.
        recap.setFechaCarga(new Date());
        recap.setHashRecaps(generarUUID());
        recap.setCodigoCabecera(cabecera.getCodigoCabecera());

        recap.setEstadoCarga("CDEF");
        recap.setHashRegistroDetalle(hash);
        recap.setHistorialRegistroAnexo(codigoAnexo);
        recap.setFechaCarga(cabecera.getFechaPresentacion());
        return recap;
    }

    /**
     * Builds a trust record with the operational code fixed to IVA and a new random key.
     */
    @Override
    public Fideicomiso crearFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Fideicomiso fideicomiso = new Fideicomiso();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, fideicomiso);
        fideicomiso.setPeriodo(periodo.getPeriodo());
        fideicomiso.setInformante(cabecera.getIdInformante());
        fideicomiso.setAnio(cabecera.getAnio());
        fideicomiso.setEstado("CDEF");
        // As in crearRecap, this date is overwritten by the presentation date before the method
        // returns.
        fideicomiso.setFechaCarga(new Date());
        fideicomiso.setCodigoOperativo("IVA");
        fideicomiso.setHashFideicomiso(generarUUID());
        fideicomiso.setCodigoCabecera(cabecera.getCodigoCabecera());

        fideicomiso.setEstadoCarga("CDEF");
        fideicomiso.setHashRegistroDetalle(hash);
        fideicomiso.setHistorialRegistroAnexo(codigoAnexo);
        fideicomiso.setFechaCarga(cabecera.getFechaPresentacion());
        return fideicomiso;
    }

    /**
     * Builds a trust value line linked to its trust through the hashFideicomiso argument, which is
     * stored in hashFideicomisos, and gives the line its own random key as well.
     */
    @Override
    public ValorFideicomiso crearValorFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hashFideicomiso, String hashDetalle, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        ValorFideicomiso valorFideicomiso = new ValorFideicomiso();
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, valorFideicomiso);

        valorFideicomiso.setInformante(cabecera.getIdInformante());
        valorFideicomiso.setPeriodo(periodo.getPeriodo());
        valorFideicomiso.setAnio(cabecera.getAnio());
        valorFideicomiso.setEstado("CDEF");
        valorFideicomiso.setFechaCarga(new Date());
        valorFideicomiso.setCodigoOperativo("IVA");
        valorFideicomiso.setHashValorFideicomiso(generarUUID());
        valorFideicomiso.setHashFideicomisos(hashFideicomiso);
        valorFideicomiso.setHashRegistroDetalle(hashDetalle);

        valorFideicomiso.setEstadoCarga("CDEF");
        valorFideicomiso.setHistorialRegistroAnexo(codigoAnexo);
        valorFideicomiso.setFechaCarga(cabecera.getFechaPresentacion());
        return valorFideicomiso;
    }

    /**
     * Builds a voided-voucher record with operational code IVA. Its fechaCarga also ends as the
     * header's presentation date.
     */
    @Override
    public ComprobanteAnulado crearComprobanteAnulado(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        ComprobanteAnulado anulado = new ComprobanteAnulado();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, anulado);
        anulado.setInformante(cabecera.getIdInformante());
        anulado.setPeriodo(periodo.getPeriodo());
        anulado.setAnio(cabecera.getAnio());

        anulado.setFechaCarga(new Date());
        anulado.setCodigoOperativo("IVA");
        anulado.setEstado("CDEF");

        anulado.setHashComprobante(generarUUID());
        anulado.setCodigoCabecera(cabecera.getCodigoCabecera());

        anulado.setEstadoCarga("CDEF");
        anulado.setHashRegistroDetalle(hash);
        anulado.setHistorialRegistroAnexo(codigoAnexo);
        anulado.setFechaCarga(cabecera.getFechaPresentacion());
        return anulado;
    }

    /**
     * Builds a returns record. The client id is read from the map key idRetenido, and the
     * identification type from the transaction catalogue entry, which must be non-null. The
     * returns type code is fixed to 000 after the fill.
     */
    @Override
    public Rendimiento crearRendimiento(AtsCabecera cabecera, String hash, SecuencialesTransacciones infoTransaccion, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Rendimiento rendimiento = new Rendimiento();
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, rendimiento);
        rendimiento.setRucCiCliente(datos.get("idRetenido"));
        rendimiento.setTipoIdentificacion(infoTransaccion.getCodigoIdentificacion());
        rendimiento.setInformante(cabecera.getIdInformante());
        rendimiento.setAnioRendimiento(cabecera.getAnio());
        rendimiento.setMesRendimiento(cabecera.getMes());
        rendimiento.setCodigoTipoRendimiento("000");

        rendimiento.setHashRendimiento(generarUUID());
        rendimiento.setCodigoCabecera(cabecera.getCodigoCabecera());
        rendimiento.setFechaCarga(new Date());
        rendimiento.setEstado("CDEF");

        rendimiento.setEstadoCarga("CDEF");
        rendimiento.setHashRegistroDetalle(hash);
        rendimiento.setHistorialRegistroAnexo(codigoAnexo);
        rendimiento.setFechaCarga(cabecera.getFechaPresentacion());
        return rendimiento;
    }

    /**
     * Builds a withholding voucher under a returns record by storing hashRendimiento in
     * codigoIrfRendimientos. No random key is assigned here.
     */
    @Override
    public ComprobanteRetencion crearComprobanteRetencion(AtsCabecera cabecera, SriPeriodos periodo, String hashRendimiento, String hashDetalle, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        ComprobanteRetencion comprobante = new ComprobanteRetencion();
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, comprobante);
        comprobante.setCodigoIrfRendimientos(hashRendimiento);

        comprobante.setEstadoCarga("CDEF");
        comprobante.setHashRegistroDetalle(hashDetalle);
        comprobante.setHistorialRegistroAnexo(codigoAnexo);
        comprobante.setCodPeriodo(periodo.getPeriodo());
        comprobante.setIdentificacionInformante(cabecera.getIdInformante());
        return comprobante;
    }

    /**
     * Builds an amount line that references both its voucher object and the returns hash. Its own
     * code is a new UUID from generarUUID.
     */
    @Override
    public MontoRendimiento crearMontoRendimiento(AtsCabecera cabecera, SriPeriodos periodo, String hashRendimiento, ComprobanteRetencion comprobante, String hashDetalle, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        MontoRendimiento monto = new MontoRendimiento();
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, monto);

        monto.setCodigoMontosRendimiento(generarUUID());
        monto.setComprobanteRetencion(comprobante);
        monto.setCodigoIrfRendimientos(hashRendimiento);
        monto.setEstadoCarga("CDEF");
        monto.setHashRegistroDetalle(hashDetalle);

        monto.setHistorialRegistroAnexo(codigoAnexo);
        monto.setCodPeriodo(periodo.getPeriodo());
        monto.setIdentificacionInformante(cabecera.getIdInformante());

        return monto;
    }

    /**
     * Builds a compensation linked to its source by hashOrigen and the numeric module code. Unlike
     * most factories here, it sets no detail hash, no load date and no estado.
     */
    @Override
    public Compensacion crearCompensacion(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int codigoOrigen, Map<String, String> datos) throws IllegalAccessException, InvocationTargetException {
        String codigoAnexo = String.valueOf(cabecera.getCodigoRigRegistroAnexo());
        Compensacion compensacion = new Compensacion();

        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ayudanteEntidades.llenarEntidad(datos, compensacion);
        compensacion.setModuloOrigen(codigoOrigen);
        compensacion.setHashOrigen(hashOrigen);
        compensacion.setCodigoPeriodo(periodo.getPeriodo());
        compensacion.setRucInformante(cabecera.getIdInformante());
        compensacion.setEstadoCarga("CDEF");

        compensacion.setHistorialRegistroAnexo(codigoAnexo);

        return compensacion;
    }

    /**
     * Produces an updated copy of a purchase. The object from duplicar is refilled from the map,
     * then given a new random hash and the new annex code. The serial is compared against the
     * original purchase's serial, so a map that changes only one part keeps the other part from
     * that serial.
     */
    @Override
    public Compra actualizarCompra(Compra compra, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Compra compraActualizada = (Compra) ayudanteEntidades.duplicar(compra);
        ayudanteEntidades.llenarEntidad(datos, compraActualizada);
        // This check matters only for the serial step; llenarEntidad has already received datos by
        // this point.
        if (datos != null) {
            String numeroSerieComprobante = determinarCambioNumeroSerieComprobante(compra.getNumeroSerieComprob(), datos.get("establecimiento"), datos.get("puntoEmision"));
            // null means neither key was present, so the copy keeps the serial it was duplicated
            // with.
            if (numeroSerieComprobante != null) {
                compraActualizada.setNumeroSerieComprob(numeroSerieComprobante);
            }
        }
        compraActualizada.setEstado("CDEF");
        compraActualizada.setHashCompras(generarUUID());
        compraActualizada.setEstadoCarga("CDEF");
        compraActualizada.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return compraActualizada;
    }

    /**
     * Copies and refills a payment, then resets codigoPagos to 0 so the copy does not carry the
     * source's numeric code. codigoOrigen is replaced only when it is non-null, so passing null
     * keeps the copied link.
     */
    @Override
    public Pago actualizarPago(Pago pagoExistente, String codigoOrigen, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Pago pagoActualizado = (Pago) ayudanteEntidades.duplicar(pagoExistente);
        ayudanteEntidades.llenarEntidad(datos, pagoActualizado);
        pagoActualizado.setCodigoPagos(0L);
        pagoActualizado.setEstadoCarga("CDEF");
        pagoActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        if (codigoOrigen != null) {
            pagoActualizado.setCodigoOrigen(codigoOrigen);
        }
        return pagoActualizado;
    }

    /**
     * Copies and refills a withholding with a new random hash. Unlike actualizarPago, hashOrigen
     * and the identification type are replaced unconditionally, so null arguments overwrite the
     * copied values.
     */
    @Override
    public RetencionOtro actualizarRetencion(RetencionOtro retencionExistente, String codigoOrigen, String tipoIdInformante, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        RetencionOtro retencionActualizada = (RetencionOtro) ayudanteEntidades.duplicar(retencionExistente);
        ayudanteEntidades.llenarEntidad(datos, retencionActualizada);
        retencionActualizada.setHashOtros(generarUUID());
        retencionActualizada.setHashOrigen(codigoOrigen);
        retencionActualizada.setCodigoTipoIdentificacion(tipoIdInformante);
        retencionActualizada.setEstadoCarga("CDEF");
        retencionActualizada.setEstado("CDEF");
        retencionActualizada.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return retencionActualizada;
    }

    /**
     * Resets codigoReembolsos to 0 and always points the copy to the hashCompra it is given,
     * whatever link the source had.
     */
    @Override
    public Reembolso actualizarReembolso(Reembolso reembolsoExistente, String hashCompra, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Reembolso reembolsoActualizado = (Reembolso) ayudanteEntidades.duplicar(reembolsoExistente);
        ayudanteEntidades.llenarEntidad(datos, reembolsoActualizado);
        reembolsoActualizado.setCodigoReembolsos(0L);
        reembolsoActualizado.setCodigoIvaCompras(hashCompra);
        reembolsoActualizado.setEstadoCarga("CDEF");
        reembolsoActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return reembolsoActualizado;
    }

    /**
     * Copies and refills a sale, then gives it a new random hash, the shared status code and the
     * new annex code. Header and period fields stay as they were copied.
     */
    @Override
    public Venta actualizarVenta(Venta venta, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Venta ventaActualizada = (Venta) ayudanteEntidades.duplicar(venta);
        ayudanteEntidades.llenarEntidad(datos, ventaActualizada);
        ventaActualizada.setHashVentas(generarUUID());
        ventaActualizada.setEstadoCarga("CDEF");
        ventaActualizada.setEstado("CDEF");
        ventaActualizada.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return ventaActualizada;
    }

    /**
     * Resets codigoVentasEstablecimiento to 0 after the refill so the copy carries no numeric code
     * from the source.
     */
    @Override
    public VentaEstablecimiento actualizarVentaEstablecimiento(VentaEstablecimiento ventaEstablecimiento, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        VentaEstablecimiento ventaEstablecimientoActualizada = (VentaEstablecimiento) ayudanteEntidades.duplicar(ventaEstablecimiento);
        ayudanteEntidades.llenarEntidad(datos, ventaEstablecimientoActualizada);
        ventaEstablecimientoActualizada.setCodigoVentasEstablecimiento(0L);
        ventaEstablecimientoActualizada.setEstadoCarga("CDEF");
        ventaEstablecimientoActualizada.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return ventaEstablecimientoActualizada;
    }

    /**
     * Copies and refills an export. The serial is handled as in actualizarCompra, then the
     * refrendo is recomputed from the refilled copy.
     */
    @Override
    public Exportacion actualizarExportacion(Exportacion exportacion, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Exportacion exportacionActualizada = (Exportacion) ayudanteEntidades.duplicar(exportacion);
        ayudanteEntidades.llenarEntidad(datos, exportacionActualizada);
        if (datos != null) {
            String numeroSerieComprobante = determinarCambioNumeroSerieComprobante(exportacion.getNumeroSerComproban(), datos.get("establecimiento"), datos.get("puntoEmision"));
            if (numeroSerieComprobante != null) {
                exportacionActualizada.setNumeroSerComproban(numeroSerieComprobante);
            }
        }
        // Recomputed because the map may have changed the ref* parts. The copy's value is replaced
        // only when the result is non-null and different, so when exportacionDe is not 1 the
        // copied refrendo is kept.
        String nuevoNumeroRefrendo = generarNumeroRefrendo(exportacionActualizada);
        if (nuevoNumeroRefrendo != null && !nuevoNumeroRefrendo.equals(exportacionActualizada.getNumeroRefrendoComp())) {
            exportacionActualizada.setNumeroRefrendoComp(nuevoNumeroRefrendo);
        }
        exportacionActualizada.setHashExportaciones(generarUUID());

        exportacionActualizada.setEstadoCarga("CDEF");
        exportacionActualizada.setEstado("CDEF");
        exportacionActualizada.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return exportacionActualizada;
    }

    /**
     * Unlike crearRecap, fechaCarga here ends as the current time, because nothing overwrites it
     * afterwards.
     */
    @Override
    public Recap actualizarRecap(Recap recap, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Recap recapActualizado = (Recap) ayudanteEntidades.duplicar(recap);
        ayudanteEntidades.llenarEntidad(datos, recapActualizado);
        recapActualizado.setEstado("CDEF");
        recapActualizado.setFechaCarga(new Date());
        recapActualizado.setHashRecaps(generarUUID());
        recapActualizado.setEstadoCarga("CDEF");
        recapActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return recapActualizado;
    }

    /**
     * As with the recap update, the stored load date is the current time, and the trust gets a new
     * random key.
     */
    @Override
    public Fideicomiso actualizarFideicomiso(Fideicomiso fideicomiso, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Fideicomiso fideicomisoActualizado = (Fideicomiso) ayudanteEntidades.duplicar(fideicomiso);
        ayudanteEntidades.llenarEntidad(datos, fideicomisoActualizado);
        fideicomisoActualizado.setFechaCarga(new Date());
        fideicomisoActualizado.setEstado("CDEF");
        fideicomisoActualizado.setHashFideicomiso(generarUUID());
        fideicomisoActualizado.setEstadoCarga("CDEF");
        fideicomisoActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return fideicomisoActualizado;
    }

    /**
     * Refreshes the value line's own key and load date. The link to its trust in hashFideicomisos
     * stays as copied, unless the map fill changes it.
     */
    @Override
    public ValorFideicomiso actualizarValorFideicomiso(ValorFideicomiso valorFideicomiso, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ValorFideicomiso valorFideicomisoActualizado = (ValorFideicomiso) ayudanteEntidades.duplicar(valorFideicomiso);
        ayudanteEntidades.llenarEntidad(datos, valorFideicomisoActualizado);
        valorFideicomisoActualizado.setFechaCarga(new Date());
        valorFideicomisoActualizado.setEstado("CDEF");
        valorFideicomisoActualizado.setHashValorFideicomiso(generarUUID());
        valorFideicomisoActualizado.setEstadoCarga("CDEF");
        valorFideicomisoActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return valorFideicomisoActualizado;
    }

    /**
     * Same pattern for a voided voucher: the copy gets a current-time load date, the shared status
     * code and a new random key.
     */
    @Override
    public ComprobanteAnulado actualizarComprobanteAnulado(ComprobanteAnulado anulado, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ComprobanteAnulado anuladoActualizado = (ComprobanteAnulado) ayudanteEntidades.duplicar(anulado);
        ayudanteEntidades.llenarEntidad(datos, anuladoActualizado);
        anuladoActualizado.setFechaCarga(new Date());
        anuladoActualizado.setEstado("CDEF");
        anuladoActualizado.setHashComprobante(generarUUID());
        anuladoActualizado.setEstadoCarga("CDEF");
        anuladoActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return anuladoActualizado;
    }

    /**
     * Does not call llenarEntidad. Only the identification type changes, when infoTransaccion is
     * non-null, and the client id, when the map has idRetenido. datos must be non-null because
     * containsKey is called on it.
     */
    @Override
    public Rendimiento actualizarRendimiento(Rendimiento rendimiento, SecuencialesTransacciones infoTransaccion, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        Rendimiento rendimientoActualizado = (Rendimiento) ayudanteEntidades.duplicar(rendimiento);
        if (infoTransaccion != null) {
            rendimientoActualizado.setTipoIdentificacion(infoTransaccion.getCodigoIdentificacion());
        }
        if (datos.containsKey("idRetenido")) {
            rendimientoActualizado.setRucCiCliente(datos.get("idRetenido"));
        }
        rendimientoActualizado.setFechaCarga(new Date());
        rendimientoActualizado.setEstado("CDEF");
        rendimientoActualizado.setHashRendimiento(generarUUID());
        rendimientoActualizado.setEstadoCarga("CDEF");
        rendimientoActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return rendimientoActualizado;
    }

    /**
     * Copies and refills a voucher and resets its numeric code to 0.
     */
    @Override
    public ComprobanteRetencion actualizarComprobanteRetencion(ComprobanteRetencion comprobante, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        ComprobanteRetencion comprobanteActualizado = (ComprobanteRetencion) ayudanteEntidades.duplicar(comprobante);
        ayudanteEntidades.llenarEntidad(datos, comprobanteActualizado);
        // Gives the copy its own ArrayList holding the original's amount lines, so adding or
        // removing lines on the copy leaves the original's list unchanged. The original's list
        // must be non-null, since the ArrayList constructor throws on null.
        comprobanteActualizado.setMontosRendimiento(new ArrayList<>(comprobante.getMontosRendimiento()));
        comprobanteActualizado.setCodigoComprobantesRetencion(0L);
        comprobanteActualizado.setEstadoCarga("CDEF");
        comprobanteActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return comprobanteActualizado;
    }

    /**
     * Copies and refills an amount line and gives it a new UUID code. The voucher and returns
     * links stay as copied.
     */
    @Override
    public MontoRendimiento actualizarMontoRendimiento(MontoRendimiento monto, Map<String, String> datos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException {
        AyudanteEntidades ayudanteEntidades = new AyudanteEntidades();
        MontoRendimiento montoActualizado = (MontoRendimiento) ayudanteEntidades.duplicar(monto);
        ayudanteEntidades.llenarEntidad(datos, montoActualizado);
        montoActualizado.setCodigoMontosRendimiento(generarUUID());
        montoActualizado.setEstadoCarga("CDEF");
        montoActualizado.setHistorialRegistroAnexo(nuevoCodigoAnexo);
        return montoActualizado;
    }

    /**
     * Determina si se hizo un cambio en el establecimiento y/o en el punto de emisión, siempre y cuando éstos cambios sean diferentes a los ya existentes.
     *
     * @param serieActual Número serie actual
     * @param establecimiento Nuevo establecimiento
     * @param puntoEmision Nuevo punto emisión
     * @return Nuevo número serie con los cambios correspondientes, en caso de haber varios cambios se aplican todos en el número serie.
     */
    private static String determinarCambioNumeroSerieComprobante(String serieActual, String establecimiento, String puntoEmision) {
        boolean cambioEstablecimiento = establecimiento != null;
        boolean cambioPuntoEmision = puntoEmision != null;

        // When neither key is present the method returns null, which tells the caller to keep its
        // current serial.
        if (!cambioEstablecimiento && !cambioPuntoEmision) {
            return null;
        }
        // serieActual must be non-null and at least three characters long, or substring throws.
        // The first three characters are the establishment and the rest is the emission point, so
        // 001002 splits into 001 and 002.
        String codEstablecimiento = serieActual.substring(0, 3);
        String codPuntoEmision = serieActual.substring(3);

        // Each part supplied in the map replaces its counterpart. With serie 001002,
        // establecimiento 003 and puntoEmision null, the result is 003002.
        if (cambioEstablecimiento && !codEstablecimiento.equals(establecimiento)) {
            codEstablecimiento = establecimiento;
        }
        if (cambioPuntoEmision && !codPuntoEmision.equals(puntoEmision)) {
            codPuntoEmision = puntoEmision;
        }
        return codEstablecimiento + codPuntoEmision;
    }

    /**
     * Only when exportacionDe is 1, joins the district, year, regime, correlative and verifier
     * parts with no separators; otherwise returns null. A null verifier contributes nothing, so
     * the parts 028, 15, 40 and 000123 with no verifier give 0281540000123.
     */
    private static String generarNumeroRefrendo(Exportacion exportacion) {
        if (exportacion.getExportacionDe() == 1) {
            return String.format("%s%s%s%s%s", exportacion.getRefDistAduanero(), exportacion.getRefAnio(),
                    exportacion.getRefRegimen(), exportacion.getRefCorrelativo(),
                    exportacion.getRefVerificador() == null ? "" : exportacion.getRefVerificador());
        }
        return null;
    }

    /**
     * Fills a purchase from the view row found by the temporary header code, the day of month of
     * fechaInicioPersiste and the detail hash. Text columns are converted as they are copied:
     * voucher and provider types with Integer.parseInt and amounts with new BigDecimal, so these
     * columns must hold numeric text.
     */
    private void generarCompraMedianteVista(RigTmpArchivoCabecera rigTmpArchivoCabecera, Compra compra, Map<String, String> datos, String hash) {
        if (log.isDebugEnabled()) {
            log.debug("generarCompraMedianteVista() -> Genera  generarCompraMedianteVista");
        }
        CompraVista compraVista = new CompraVista();

        // The pattern dd yields the two-digit day of the month, e.g. the 5th becomes 05, and the
        // DAO receives that text.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        compraVista = daoCompras.obtenerCompraVistaPorCodigoTmpCabecera(rigTmpArchivoCabecera.getCodigoTmpArchivoCabecera(), sdf.format(rigTmpArchivoCabecera.getFechaInicioPersiste()), hash);
        compra.setIdentiCreditoTribu(compraVista.getIdentiCreditoTribu());
        compra.setCodigoSecuencTrans(compraVista.getCodigoSecuencTrans());
        compra.setNumeroDocumento(compraVista.getNumeroDocumento());
        compra.setCodigoTipoComproba(Integer.parseInt(compraVista.getCodigoTipoComproba()));
        // The provider type and the related-party flag are copied together, and only when the
        // provider type is present.
        if (compraVista.getTipoProveedor() != null) {
            compra.setTipoProveedor(Integer.parseInt(compraVista.getTipoProveedor()));
            compra.setParteRelacionada(compraVista.getParteRelacionada());
        }
        compra.setFechaRegistroConta(compraVista.getFechaRegistroConta());
        compra.setNumeroSecuencCompr(compraVista.getNumeroSecuencCompr());
        compra.setFechaEmisionCompro(compraVista.getFechaEmisionCompro());
        compra.setNumeroAutorCompro(compraVista.getNumeroAutorCompro());
        compra.setBaseNoGravaIva(new BigDecimal(compraVista.getBaseNoGravaIva()));
        compra.setBaseImponibleTari0(new BigDecimal(compraVista.getBaseImponibleTari0()));
        compra.setBaseImponibleGraba(new BigDecimal(compraVista.getBaseImponibleGraba()));
        compra.setMontoIce(new BigDecimal(compraVista.getMontoIce()));
        compra.setMontoIva(new BigDecimal(compraVista.getMontoIva()));
        compra.setMontoRetencionIva1(new BigDecimal(compraVista.getMontoRetencionIva1()));
        compra.setMontoRetencionIva2(new BigDecimal(compraVista.getMontoRetencionIva2()));
        compra.setValorRetencionServicio100(new BigDecimal(compraVista.getValorRetencionServicio100()));
        // The withholding fields are copied as one group by setearRetencion.
        setearRetencion(compra, compraVista);
        // The modified-document fields are copied only when all five are present, so a partly
        // filled reference leaves all five unset. The document and sequential are parsed with
        // Long.valueOf.
        if ((compraVista.getDocumentoModificado() != null && compraVista.getEstablecModificado() != null && compraVista.getPuntoEmiModificado() != null && compraVista.getSecuencialModificado() != null) && compraVista.getAutorizacionModificad() != null) {
            compra.setDocumentoModificado(Long.valueOf(compraVista.getDocumentoModificado()));
            compra.setEstablecModificado(compraVista.getEstablecModificado());
            compra.setPuntoEmiModificado(compraVista.getPuntoEmiModificado());
            compra.setSecuencialModificado(Long.valueOf(compraVista.getSecuencialModificado()));
            compra.setAutorizacionModificad(compraVista.getAutorizacionModificad());
        }
        // Writes the view's establishment and emission point into the caller's map, so that
        // crearCompra can build the serial from them after this method returns.
        datos.put("establecimiento", compraVista.getEstablecimiento());
        datos.put("puntoEmision", compraVista.getPuntoEmision());

    }

    /**
     * Copies the five withholding fields only when all of them are present in the view row. The
     * sequential is parsed with Long.valueOf, so it must be numeric text.
     */
    private void setearRetencion(Compra compra, CompraVista compraVista) {
        if ((compraVista.getEstablecRetencion() != null && compraVista.getPuntoEmiRetencion() != null && compraVista.getSecuencialRetencion() != null && compraVista.getAutorizacionRetencion() != null) && compraVista.getFechaEmiRetencion() != null) {
            compra.setEstablecRetencion(compraVista.getEstablecRetencion());
            compra.setPuntoEmiRetencion(compraVista.getPuntoEmiRetencion());
            compra.setSecuencialRetencion(Long.valueOf(compraVista.getSecuencialRetencion()));
            compra.setAutorizacionRetencion(compraVista.getAutorizacionRetencion());
            compra.setFechaEmiRetencion(compraVista.getFechaEmiRetencion());
        }
    }

}
