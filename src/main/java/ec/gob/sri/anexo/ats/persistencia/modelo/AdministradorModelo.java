/*
 * Declares the local EJB contract that builds and updates the annex's persistence entities. There
 * is at least one create method and one update method per record type, except Compensacion, which
 * has only a create method. Create methods take the AtsCabecera header, in most cases an
 * SriPeriodos period, one or more hash strings and a map of raw string attributes, and return the
 * new entity. Update methods take the existing entity, the attribute map and a new annex code.
 * crearMontoRendimiento takes a ComprobanteRetencion object, so that voucher has to be created
 * before its amounts. Every method declares IllegalAccessException and InvocationTargetException,
 * the checked exceptions of Java reflection, so each caller must catch or declare them.
 */
package ec.gob.sri.anexo.ats.persistencia.modelo;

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
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoCabecera;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.ejb.Local;

@Local
public interface AdministradorModelo {

	/**
	 * Creates a purchase from its single hash and the attributes, and also receives the
	 * RigTmpArchivoCabecera header; no other create method takes that header.
	 */
	Compra crearCompra(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> atributos,
			RigTmpArchivoCabecera rigTmpArchivoCabecera) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Here origen is an int and codigoOrigen a String, while crearRetencion takes origen as a
	 * String and crearCompensacion takes codigoOrigen as an int, so the same parameter names carry
	 * different types across methods.
	 */
	Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String codigoOrigen, int origen, String hashDetalle,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Overload that adds paisPago to the one above. Keep their shared parameters in the same order
	 * so the two stay interchangeable.
	 */
	Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String codigoOrigen, int origen, String hashDetalle,
			Map<String, String> atributos, String paisPago) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Besides the detail hash it receives tipoIdInformante and idRetenido; actualizarRetencion
	 * takes tipoIdInformante again but not idRetenido.
	 */
	RetencionOtro crearRetencion(AtsCabecera cabecera, SriPeriodos periodo, String codigoOrigen, String origen,
			String hashDetalle, String tipoIdInformante, String idRetenido, Map<String, String> atributos)
			throws IllegalAccessException, InvocationTargetException;

	/**
	 * Receives two hashes, hashCompra and hashDetalle; actualizarReembolso also takes hashCompra,
	 * so that value can change on update while hashDetalle cannot.
	 */
	Reembolso crearReembolso(AtsCabecera cabecera, SriPeriodos periodo, String hashCompra, String hashDetalle,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;

	Venta crearVenta(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> atributos)
			throws IllegalAccessException, InvocationTargetException;

	/**
	 * Takes numeroDocumento and codigoComprobante as separate strings, in addition to hashOrigen
	 * and the int origen.
	 */
	DebitoCredito crearDebitoCredito(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int origen,
			String hashDetalle, String numeroDocumento, String codigoComprobante, Map<String, String> atributos)
			throws IllegalAccessException, InvocationTargetException;

	/**
	 * The only create method with neither a period nor a sequences object: it takes just the
	 * header, the detail hash and the attributes.
	 */
	VentaEstablecimiento crearVentaEstablecimiento(AtsCabecera cabecera, String hashDetalle,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;

	Exportacion crearExportacion(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> atributos)
			throws IllegalAccessException, InvocationTargetException;

	Recap crearRecap(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> atributos)
			throws IllegalAccessException, InvocationTargetException;

	Fideicomiso crearFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hash,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Receives hashFideicomiso alongside its own hashDetalle, the same two-hash shape as
	 * crearReembolso.
	 */
	ValorFideicomiso crearValorFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hashFideicomiso, String hashDetalle,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;

	ComprobanteAnulado crearComprobanteAnulado(AtsCabecera cabecera, SriPeriodos periodo, String hash,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Takes a SecuencialesTransacciones object in place of a period; actualizarRendimiento
	 * receives that object again.
	 */
	Rendimiento crearRendimiento(AtsCabecera cabecera, String hash, SecuencialesTransacciones secuencialesTransacciones,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;

	/**
	 * The voucher returned here is the kind of object crearMontoRendimiento expects as its
	 * comprobante argument.
	 */
	ComprobanteRetencion crearComprobanteRetencion(AtsCabecera cabecera, SriPeriodos periodo,
			String hashRendimiento, String hashDetalle, Map<String, String> atributos)
			throws IllegalAccessException, InvocationTargetException;

	/**
	 * Needs both hashRendimiento and an already created ComprobanteRetencion object, so
	 * crearComprobanteRetencion must be called before this method.
	 */
	MontoRendimiento crearMontoRendimiento(AtsCabecera cabecera, SriPeriodos periodo, String hashRendimiento,
			ComprobanteRetencion comprobante, String hashDetalle, Map<String, String> atributos)
			throws IllegalAccessException, InvocationTargetException;

	/**
	 * Each actualizar method receives the existing entity, the new values and the new annex code, and
	 * returns an entity of the same type.
	 */
	Compra actualizarCompra(Compra compra, Map<String, String> atributos, String nuevoCodigoAnexo)
			throws IllegalAccessException, InvocationTargetException;

	/**
	 * Receives codigoOrigen so the origin can change on update; there is no int origen or paisPago
	 * parameter as in the create overloads.
	 */
	Pago actualizarPago(Pago pagoExistente, String codigoOrigen, Map<String, String> atributos, String nuevoCodigoAnexo)
			throws IllegalAccessException, InvocationTargetException;

	/**
	 * Receives the new origin hash and the informant's identification type besides the new values.
	 */
	RetencionOtro actualizarRetencion(RetencionOtro retencionExistente, String codigoOrigen, String tipoIdInformante,
			Map<String, String> atributos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	Reembolso actualizarReembolso(Reembolso reembolsoExistente, String hashCompra, Map<String, String> atributos,
			String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	Venta actualizarVenta(Venta venta, Map<String, String> atributos, String nuevoCodigoAnexo) throws IllegalAccessException,
			InvocationTargetException;

	VentaEstablecimiento actualizarVentaEstablecimiento(VentaEstablecimiento ventaEstablecimiento, Map<String, String> atributos,
			String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	Exportacion actualizarExportacion(Exportacion exportacion, Map<String, String> atributos, String nuevoCodigoAnexo)
			throws IllegalAccessException, InvocationTargetException;

	Recap actualizarRecap(Recap recap, Map<String, String> atributos, String nuevoCodigoAnexo) throws IllegalAccessException,
			InvocationTargetException;

	Fideicomiso actualizarFideicomiso(Fideicomiso fideicomiso, Map<String, String> atributos, String nuevoCodigoAnexo)
			throws IllegalAccessException, InvocationTargetException;

	ValorFideicomiso actualizarValorFideicomiso(ValorFideicomiso valorFideicomiso, Map<String, String> atributos,
			String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	ComprobanteAnulado actualizarComprobanteAnulado(ComprobanteAnulado comprobanteAnulado,
			Map<String, String> atributos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	/**
	 * The only update method that receives an extra object besides the attributes and the annex
	 * code.
	 */
	Rendimiento actualizarRendimiento(Rendimiento rendimiento, SecuencialesTransacciones secuencialesTransacciones,
			Map<String, String> atributos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	ComprobanteRetencion actualizarComprobanteRetencion(ComprobanteRetencion retencion,
			Map<String, String> atributos, String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	MontoRendimiento actualizarMontoRendimiento(MontoRendimiento monto, Map<String, String> atributos,
			String nuevoCodigoAnexo) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Create-only: this interface declares no actualizar method for Compensacion. hashOrigen is a
	 * String and codigoOrigen an int here.
	 */
	Compensacion crearCompensacion(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int codigoOrigen,
			Map<String, String> atributos) throws IllegalAccessException, InvocationTargetException;
}
