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
     * Both arguments are long codes, so swapping them still compiles; the annex code comes first
     * here.
     */
    public void modificarIDAnexoCabecera ( long codigoAnexo , long codigoCabecera );

    /**
     * The table is given by name as a plain string, together with the record hash and its owning
     * header.
     */
    public void publicarEliminacionRegistro ( String tabla , String hash , AtsCabecera atsCabecera );

    /**
     * Takes the header code before the annex code, which is the reverse of the order in
     * modificarIDAnexoCabecera.
     */
    public void actualizarHistorialRegistro ( long codigoCabecera , long codigoAnexo , String identificacionATS , AtsCabecera atsCabecera );

    /**
     * This lookup is limited to one header and one provider.
     */
    public Compra obtenerCompraPorHash ( long codigoCabecera , String codigoProveedor , String clave );

    public Recap obtenerRecapPorHash ( long codigoCabecera , String codigoOperativo , String hash );

    public Fideicomiso obtenerFideicomisoPorHash ( long codigoCabecera , String codigoOperativo , String hash );

    /**
     * Unlike the header-scoped lookups above, this one and the next take no header code, so their
     * matches are not limited to one header.
     */
    public ValorFideicomiso obtenerValorFideicomisoPorHash ( String codRec , String fechaPago , String codigoOperativo );

    public ComprobanteRetencion obtenerComprobanteRetencionPorHash ( String codRec , String autRet , String numRet );

    public MontoRendimiento obtenerMontoRendimientoPorHash ( String ejeRen , String codigoOperativo , String hash );

    public ComprobanteRetencion obtenerComprobantePorCodigo ( long codigoComprobante );

    public Rendimiento obtenerRendimientoPorHash ( long codigoCabecera , String tipoSustento , String codigoDocumentoSustento );

    /**
     * Callers must handle or declare the two reflection exceptions. The included and excluded
     * element sets travel with the attribute map.
     */
    public Par<Compra> modificarCompraExistente ( long codigoCabecera , String identificacionATS , String claveAcceso , Map<String, String> atributosCompra , Set<String> elementosIncluidos ,
        Set<String> elementosExcluidos ) throws IllegalAccessException, InvocationTargetException;

    /**
     * Locates the payment through a single attribute name and value and reports the result as a
     * boolean.
     */
    public boolean modificarPagoExistente ( String ejeCom , String codigoOperativo , String atributo , String valorAtributo , Map<String, String> nuevosValores )
        throws IllegalAccessException, InvocationTargetException;

    public void modificarRetencionExistente ( String ejeCom , String estabRet , String ptoEmiRet , String secRet , String atributo ,
        Map<String, String> nuevosValores ) throws IllegalAccessException, InvocationTargetException;

    public void modificarReembolsoExistente ( String ejeCom , String estabRet , String ptoEmiRet , String secRet , Map<String, String> nuevosValores )
        throws IllegalAccessException, InvocationTargetException;

    public void modificarVentaExistente ( long codigoCabecera , String codigoOperativo , String identificacionATS , Map<String, String> atributosVenta ) throws IllegalAccessException,
        InvocationTargetException;

    public void modificarVentaEstablecimientoExistente ( long codigoCabecera , String codigoOperativo , String identificacionATS , Map<String, String> atributosVentaEstablecimiento )
        throws IllegalAccessException, InvocationTargetException;

    public void modificarExportacionExistente ( long codigoCabecera , String codigoOperativo , String identificacionATS , Map<String, String> atributosExportacion ) throws IllegalAccessException,
        InvocationTargetException;

    public Par<Recap> modificarRecapExistente ( long codigoCabecera , String codigoOperativo , String identificacionATS , Map<String, String> atributosRecap ) throws IllegalAccessException,
        InvocationTargetException;

    public Par<Fideicomiso> modificarFideicomisoExistente ( long codigoCabecera , String codigoOperativo , String identificacionATS , Map<String, String> atributosFideicomiso )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Located by regFid, codRec and payment date rather than by a header code.
     */
    public Par<ValorFideicomiso> modificarValorFideicomisoExistente ( String regFid , String codigoOperativo , String codRec , String fechaPago , Map<String, String> atributosValorFideicomiso )
        throws IllegalAccessException, InvocationTargetException;

    public void modificarAnuladoExistente ( long codigoCabecera , String identificacionATS , String correspondencia , Map<String, String> atributosAnulado ) throws IllegalAccessException,
        InvocationTargetException;

    public Par<Rendimiento> modificarRendimientoExistente ( long codigoCabecera , String codigoOperativo , String identificacionATS , Map<String, String> atributosRendimiento )
        throws IllegalAccessException, InvocationTargetException;

    public Par<ComprobanteRetencion> modificarComprobanteRetencionExistente ( String secRen , String autRet , String estRet , String puntoEmi , Map<String, String> atributosComprobanteRetencion )
        throws IllegalAccessException, InvocationTargetException;

    /**
     * Overloaded. This form locates the record by attribute and value and returns a boolean. The
     * next form takes the parent retention voucher and returns a Par.
     */
    public boolean modificarMontoRendimientoExistente ( String ejeRen , String codigoOperativo , String identificacionATS , String atributo , String valorAtributo , Map<String, String> nuevosValores )
        throws IllegalAccessException, InvocationTargetException;

    public Par<MontoRendimiento> modificarMontoRendimientoExistente ( long codigoCabecera , ComprobanteRetencion comprobanteRetencionPadre , String ejeRen , String codigoOperativo , String identificacionATS,
        Map<String, String> atributosMontoRendimiento ) throws IllegalAccessException, InvocationTargetException;

    /**
     * Each list holds one kind of record for the purchases module. DebitoCredito, Pago,
     * RetencionOtro and Compensacion lists are also passed to other modules' methods.
     */
    public void registrarInformacionCompras ( List<Compra> compras , List<DebitoCredito> dcs , List<Pago> pagos , List<RetencionOtro> retencionesOtros , List<Reembolso> reembolsos );

    public void registrarInformacionVentas ( List<Venta> ventas , List<DebitoCredito> dcs , List<Compensacion> compensaciones );

    public void registrarInformacionVentasEstablecimiento ( List<VentaEstablecimiento> ventasEstablecimiento );
    
    public void registrarInformacionExportaciones ( List<Exportacion> exportaciones , List<Pago> pagos );

    public void registrarInformacionRecaps ( List<Recap> recaps , List<Pago> pagos , List<RetencionOtro> retencionesOtros , List<Compensacion> compensaciones );

    public void registrarInformacionFideicomisos ( List<Fideicomiso> fideicomisos , List<ValorFideicomiso> valoresFideicomiso , List<Pago> pagos );

    public void registrarInformacionAnulados ( List<ComprobanteAnulado> anulados );

    /**
     * This method takes the most lists of any registrar method: yields, vouchers, amounts,
     * retentions and payments.
     */
    public void registrarInformacionRendimientos ( List<Rendimiento> rendimientos , List<ComprobanteRetencion> comprobantes , List<MontoRendimiento> montos , List<RetencionOtro> retenciones, List<Pago> pagos );

    /**
     * Persists one record on its own, outside the list-based registrar methods.
     */
    public void persistirPago ( Pago pago ); 
    
    public void persistirMontoRendimiento( MontoRendimiento montoRendimiento );
  }
