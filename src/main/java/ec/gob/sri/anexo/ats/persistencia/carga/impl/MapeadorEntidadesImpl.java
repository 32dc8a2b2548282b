/*
 * Maps XML element labels and slash-separated paths to entity classes. It answers two questions
 * for a loader: which entity a label denotes, and whether a child element name is a field of that
 * entity. init fills the map after construction, and both lookups read it, so they depend on init
 * having run. Matching is by exact string. Short labels and full paths are separate keys that can
 * select different classes. One class may sit under several keys, such as Pago under three paths.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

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
import ec.gob.sri.anexo.ats.persistencia.carga.MapeadorEntidades;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "MapeadorEntidades/local")
public class MapeadorEntidadesImpl implements MapeadorEntidades {

	private static final Logger log = Logger.getLogger(MapeadorEntidadesImpl.class);
	/**
	 * Keys are compared exactly: no trimming, case folding or prefix matching is applied.
	 */
	private Map<String, Class<?>> etiquetasEntidades;

	@Override
	@PostConstruct
	public void init() {
		etiquetasEntidades = new HashMap<String, Class<?>>();
		etiquetasEntidades.put("detalleCompras", Compra.class);
		// "detalleCompras" yields Compra while "compras/detalleCompras" yields DebitoCredito, so
		// whether the caller passes the short label or the full path decides the entity.
		etiquetasEntidades.put("compras/detalleCompras", DebitoCredito.class);
		etiquetasEntidades.put("detalleCompras/pagoExterior", Pago.class);
		etiquetasEntidades.put("compras/detalleCompras/air/detalleAir", RetencionOtro.class);
		etiquetasEntidades.put("compras/detalleCompras/reembolsos/reembolso", Reembolso.class);

		etiquetasEntidades.put("detalleVentas", Venta.class);
		etiquetasEntidades.put("ventas/detalleVentas", DebitoCredito.class);
		etiquetasEntidades.put("ventaEst", VentaEstablecimiento.class);
		etiquetasEntidades.put("detalleExportaciones", Exportacion.class);

		etiquetasEntidades.put("detalleRecap", Recap.class);
		etiquetasEntidades.put("detalleRecap/pagoExterior", Pago.class);

		etiquetasEntidades.put("recap/detalleRecap/air/detalleAir", RetencionOtro.class);

		etiquetasEntidades.put("detalleFideicomisos", Fideicomiso.class);

		etiquetasEntidades.put("fideicomisos/detalleFideicomisos/fValor/detallefValor/pagoExterior", Pago.class);

		etiquetasEntidades.put("fideicomisos/detalleFideicomisos/fValor/detallefValor", ValorFideicomiso.class);

		etiquetasEntidades.put("detalleAnulados", ComprobanteAnulado.class);

		etiquetasEntidades.put("detalleRendFinancieros", Rendimiento.class);

		etiquetasEntidades.put("detalleRendFinancieros/ahorroPN", MontoRendimiento.class);

		etiquetasEntidades.put("detalleRendFinancieros/ctaExenta", MontoRendimiento.class);

		etiquetasEntidades.put("rendFinancieros/detalleRendFinancieros/retenciones/detRet",
				ComprobanteRetencion.class);

		// This key and the next share the tail
		// "detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen". Without the
		// "rendFinancieros/" prefix it maps to MontoRendimiento; with the prefix it maps to
		// RetencionOtro.
		etiquetasEntidades.put(
				"detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen", MontoRendimiento.class);

		etiquetasEntidades.put(
				"rendFinancieros/detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen",
				RetencionOtro.class);

	}

	@Override
	public String getNombreEntidad(String etiqueta) {
		Class<?> clase = etiquetasEntidades.get(etiqueta);
		// Returns the unqualified class name, e.g. "Compra" for "detalleCompras", or null for a
		// label not in the map.
		return clase == null ? null : clase.getSimpleName();
	}

	@Override
	public boolean existeAtributo(String nombreAtributo, String etiqueta) {
		boolean respuesta = false;
		Field campo = null;
		Class<?> clas = null;
		try {
			clas = etiquetasEntidades.get(etiqueta);
			// getDeclaredField sees private fields but only those declared by that class itself,
			// not inherited ones. An unknown label gives a null class and a false result without
			// an exception.
			campo = clas == null ? null : clas.getDeclaredField(nombreAtributo);
			if (campo != null && nombreAtributo.equals(campo.getName())) {
				respuesta = true;
			}
		} catch (SecurityException e) {
			log.warn("SecurityException ===>" + e.getMessage());
		} catch (NoSuchFieldException e) {
			log.warn("NoSuchFieldException ===>" + e.getMessage());
		} catch (Exception e) {
			log.warn("Exception ===>" + e.getMessage());
		}
		return respuesta;
	}

}
