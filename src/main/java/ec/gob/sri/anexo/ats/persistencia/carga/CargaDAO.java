/*
 * Declares the local EJB operations used to load the sections of an annex ATS. It covers
 * list-based registration per section, hash lookups scoped to a header or to a parent record's
 * hash and filtered by load state, and modification of existing records from a string attribute
 * map under a new annex code. It also covers deletion and history updates addressed by section
 * tag. Every modification method declares the two reflection exceptions, and several return a Par
 * typed to the section's entity, so callers must handle both the checked exceptions and the
 * differing return types.
 */
package ec.gob.sri.anexo.ats.persistencia.carga;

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
import ec.gob.sri.anexo.ats.persistencia.util.Par;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Local;

/**
 * DAO para revisar y persistir la informacion de los modulos del anexo ATS.
 */
@Local
public interface CargaDAO
  {

    /**
     * Takes the annex code first and the header code second, both as primitive longs, so swapping
     * them compiles silently.
     */
    public void modificarIDAnexoCabecera ( long codigoAnexo , long codigoCabecera );

    /**
     * The record hash comes first, then the annex section tag (mapped to its entity by
     * MapeadorEntidades), then the owning header.
     */
    public void publicarEliminacionRegistro ( String hashRegistro , String etiquetaSeccionAnexo , AtsCabecera cabeceraATS );

    /**
     * Takes the new annex code before the previous one, then the section tag and the owning
     * header.
     */
    public void actualizarHistorialRegistro ( long codigoAnexo , long codigoAnexoAnterior , String etiquetaSeccionAnexo , AtsCabecera cabeceraATS );

    /**
     * This lookup is limited to one header and one load state.
     */
    public Compra obtenerCompraPorHash ( long codigoCabecera , String hash , String estadoCarga );

    /**
     * Same key shape as the purchase lookup: header code, record hash and load state.
     */
    public Recap obtenerRecapPorHash ( long codigoCabecera , String hash , String estadoCarga );

    /**
     * Header-scoped hash lookup for fideicomiso records within one load state.
     */
    public Fideicomiso obtenerFideicomisoPorHash ( long codigoCabecera , String hash , String estadoCarga );

    /**
     * Scoped to the parent fideicomiso's hash instead of a header code, so the parent hash must be
     * known first.
     */
    public ValorFideicomiso obtenerValorFideicomisoPorHash ( String hashFideicomiso , String hash , String estadoCarga );

    /**
     * Scoped to the parent rendimiento's hash; the voucher is matched by its own hash and the load
     * state.
     */
    public ComprobanteRetencion obtenerComprobanteRetencionPorHash ( String hashRendimiento , String hash , String estadoCarga );

    /**
     * Also scoped to the parent rendimiento's hash rather than a header code.
     */
    public MontoRendimiento obtenerMontoRendimientoPorHash ( String hashRendimiento , String hash , String estadoCarga );

    /**
     * Direct lookup by the voucher's numeric code, with no hash or load state filter.
     */
    public ComprobanteRetencion obtenerComprobantePorCodigo ( long codigoComprobantesRetencion );

    /**
     * Header-scoped hash lookup for rendimiento records within one load state.
     */
    public Rendimiento obtenerRendimientoPorHash ( long codigoCabecera , String hash , String estadoCarga );

    /**
     * Callers must handle or declare the two reflection exceptions. The payment forms to add and
     * to remove travel with the attribute map.
     */
    public Par<Compra> modificarCompraExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos , Set<String> formasPagoNuevas ,
        Set<String> formasPagoEliminadas ) throws IllegalAccessException, InvocationTargetException;

    /**
     * Locates the payment by its hash and the previous annex code and reports as a boolean whether
     * a new version was written.
     */
    public boolean modificarPagoExistente ( String nuevoHashOrigen , String codigoAnexo , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Unlike the other modifiers it receives both the old and the new origin hash plus the
     * informant id type, and returns nothing.
     */
    public void modificarRetencionExistente ( String hashOrigen , String nuevoHashOrigen , String tipoIdInformante , String nuevoCodigoAnexo , String hashRegistro ,
        Map<String, String> datos ) throws IllegalAccessException, InvocationTargetException;

    /**
     * Located through the new purchase hash and the previous annex code; no result is returned.
     */
    public void modificarReembolsoExistente ( String nuevoHashCompra , String codigoAnexo , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Header-scoped modifier that returns nothing, so callers get no Par back for sales.
     */
    public void modificarVentaExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos ) throws IllegalAccessException,
        InvocationTargetException;

    /**
     * Same parameters as the sales modifier, applied to establishment sales.
     */
    public void modificarVentaEstablecimientoExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Same header-scoped shape for exports, with no result returned.
     */
    public void modificarExportacionExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos ) throws IllegalAccessException,
        InvocationTargetException;

    /**
     * Returns a Par typed to Recap, unlike the sales and export modifiers that return nothing.
     */
    public Par<Recap> modificarRecapExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos ) throws IllegalAccessException,
        InvocationTargetException;

    /**
     * Returns a Par typed to Fideicomiso; its values are modified through a separate method keyed
     * by the parent hash.
     */
    public Par<Fideicomiso> modificarFideicomisoExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Located by the parent fideicomiso hash and its own hash rather than by a header code.
     */
    public Par<ValorFideicomiso> modificarValorFideicomisoExistente ( String hashFideicomiso , String codigoAnexo , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Header-scoped modifier for voided vouchers, with no result returned.
     */
    public void modificarAnuladoExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos ) throws IllegalAccessException,
        InvocationTargetException;

    /**
     * Returns a Par typed to Rendimiento; its vouchers and amounts are reached through the
     * rendimiento hash.
     */
    public Par<Rendimiento> modificarRendimientoExistente ( long codigoCabeceraAnterior , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * A rendimiento child, located by that parent's hash and the previous annex code.
     */
    public Par<ComprobanteRetencion> modificarComprobanteRetencionExistente ( String hashRendimiento , String codigoAnexo , String nuevoCodigoAnexo , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Overloaded. This form locates the record by the rendimiento hash, its own hash and
     * tipoRendimiento and returns a boolean. The next form takes the parent retention voucher and
     * returns a Par.
     */
    public boolean modificarMontoRendimientoExistente ( String hashRendimiento , String codigoAnexo , String nuevoCodigoAnexo , String tipoRendimiento , String hashRegistro , Map<String, String> datos )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Locates amounts by the numeric code of the previous voucher and also receives the new
     * ComprobanteRetencion object.
     */
    public Par<MontoRendimiento> modificarMontoRendimientoExistente ( long codigoComprobanteRetencion , ComprobanteRetencion nuevoComprobanteRetencion , String codigoAnexo , String nuevoCodigoAnexo , String hashRegistro,
        Map<String, String> datos ) throws IllegalAccessException, InvocationTargetException;

    /**
     * Registers a purchase list together with its debit/credit notes, payments, other retentions
     * and reimbursements in one call.
     */
    public void registrarInformacionCompras ( List<Compra> compras , List<DebitoCredito> dcs , List<Pago> pagos , List<RetencionOtro> retencionesOtros , List<Reembolso> reembolsos );

    /**
     * Sales take their own debit/credit list and compensations, with no payment list.
     */
    public void registrarInformacionVentas ( List<Venta> ventas , List<DebitoCredito> dcs , List<Compensacion> compensaciones );

    /**
     * Establishment sales carry no child lists.
     */
    public void registrarInformacionVentasEstablecimiento ( List<VentaEstablecimiento> ventasEstablecimiento );
    
    /**
     * Exports carry a payment list only.
     */
    public void registrarInformacionExportaciones ( List<Exportacion> exportaciones , List<Pago> pagos );

    /**
     * Recaps carry payments, other retentions and compensations.
     */
    public void registrarInformacionRecaps ( List<Recap> recaps , List<Pago> pagos , List<RetencionOtro> retencionesOtros , List<Compensacion> compensaciones );

    /**
     * Fideicomisos carry their values and payments.
     */
    public void registrarInformacionFideicomisos ( List<Fideicomiso> fideicomisos , List<ValorFideicomiso> valoresFideicomiso , List<Pago> pagos );

    /**
     * Voided vouchers carry no child lists.
     */
    public void registrarInformacionAnulados ( List<ComprobanteAnulado> anulados );

    /**
     * Rendimientos carry vouchers, amounts, other retentions and payments, the widest registration
     * call.
     */
    public void registrarInformacionRendimientos ( List<Rendimiento> rendimientos , List<ComprobanteRetencion> comprobantes , List<MontoRendimiento> montos , List<RetencionOtro> retenciones, List<Pago> pagos );

    /**
     * Single-record persistence, outside the list-based registration methods.
     */
    public void persistirPago ( Pago pago ); 
    
    /**
     * Single-record persistence for one rendimiento amount.
     */
    public void persistirMontoRendimiento( MontoRendimiento montoRendimiento );
  }
