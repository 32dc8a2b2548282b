/*
 * Moves XML tag values into entity fields by reflection and makes shallow copies of entities. The
 * static block flattens EQUIVALENCIAS into ATRIBUTOS once, when the class loads. llenarEntidad
 * then resolves each tag through ATRIBUTOS and buscarCampo and passes the text to asignar, which
 * converts it according to the field's type. The class has no instance fields; ATRIBUTOS is only
 * read after loading.
 */
package ec.gob.sri.anexo.ats.persistencia.api.entidades;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Llena las entidades del anexo ATS con los valores leidos del XML y las copia.
 * <p>
 * Cada etiqueta del XML va al atributo de la entidad que la equivalencia de la clase nombra; si la
 * clase no la nombra, al que nombra la equivalencia comun; si tampoco, al atributo de igual nombre.
 * Se usa la primera de esas opciones que la entidad tenga; las etiquetas sin atributo se ignoran.
 * El texto se convierte al tipo del atributo (numeros, BigDecimal y fechas dd/MM/yyyy).
 */
public class AyudanteEntidades {

    /** Formato de las fechas en el XML del ATS. */
    private static final String FORMATO_FECHA = "dd/MM/yyyy";

    /**
     * Equivalencias etiqueta atributo: la primera entrada es la comun, las demas por clase de
     * entidad (nombre simple).
     */
    private static final String[][] EQUIVALENCIAS = {
        {"", "tipoComprobante codigoTipoComproba baseNoGraIva baseNoGravaIva baseImponible baseImponibleTari0 "
            + "baseImpGrav baseImponibleGraba valRetServ100 valorRetencionServicio100 valRetServ50 valorRetencionIva50 "
            + "denoProv razonSocial fechaRegistro fechaRegistroConta fechaEmision fechaEmisionCompro secuencial numeroSecuencCompr "
            + "tpIdProv codigoSecuencTrans idProv numeroDocumento tpIdCliente codigoSecuencTrans idCliente numeroDocumento "
            + "estabRetencion1 establecRetencion ptoEmiRetencion1 puntoEmiRetencion secRetencion1 secuencialRetencion "
            + "autRetencion1 autorizacionRetencion fechaEmiRet1 fechaEmiRetencion estabRetencion establecRetencion "
            + "ptoEmiRetencion puntoEmiRetencion secRetencion secuencialRetencion autRetencion autorizacionRetencion "
            + "fechaEmiRet fechaEmiRetencion"},
        {"AtsCabecera", "IdInformante idInformante Anio anio Mes mes numEstabRuc numEstablecimientosRuc "
            + "totalVentas totalVentasEstablec regimenMicroempresa microEmpresa"},
        {"Compra", "codSustento identiCreditoTribu tipoProv tipoProveedor parteRel parteRelacionada autorizacion numeroAutorCompro "
            + "valorRetBienes montoRetencionIva1 valorRetServicios montoRetencionIva2 docModificado documentoModificado "
            + "estabModificado establecModificado ptoEmiModificado puntoEmiModificado secModificado secuencialModificado "
            + "autModificado autorizacionModificad"},
        {"DebitoCredito", "docModificado codigoTipCompModi secModificado numeroSecCompModi autModificado numeroAutCompModi"},
        {"Venta", "denoCli razonSocial numeroComprobantes cantCompVenEmMes parteRelVtas parteRelacionada"},
        {"VentaEstablecimiento", "codEstab codigoEstablecimiento ventasEstab totalVentas ivaComp montoIvaCompensacion"},
        {"Exportacion", "tpIdClienteEx codigoSecuenTransa idClienteEx idFiscalCli tipoCli tipoSujeto denoExpCli razonSocialCli "
            + "paisEfecExp paisEfectuaExportacion distAduanero refDistAduanero anio refAnio regimen refRegimen "
            + "correlativo refCorrelativo verificador refVerificador docTransp docTransporte fechaEmbarque fechaComprobante "
            + "valorFOB valorFobDolares valorFOBComprobante montoTotalFob secuencial numeroSecComproban "
            + "autorizacion numeroAutComproban fechaEmision fechaEmiComprobant"},
        {"Recap", "establecimientoRecap codigoSecuencTrans identificacionRecap rucEstablecimiento tipoProv tipoEstablecimiento "
            + "tarjetaCredito codigoTarjeta fechaEmisionRecap fechaEmision valorRetBienes retencionIva30 "
            + "valorRetServicios retencionIva70 estabRetencion establecimientoRe ptoEmiRetencion puntoEmisionRe "
            + "secRetencion secuencialRe autRetencion autorizacionRe fechaEmiRet fechaEmisionRe"},
        {"ValorFideicomiso", "tipoFideicomiso codigoTipoFideicomiso totalF totalFideicomiso individualF valorIndividual "
            + "porRetF porcentajeRetencion valorRetF valorRetencion"},
        {"ComprobanteAnulado", "establecimiento numeroEstablecimiento puntoEmision numeroPuntoEmision autorizacion numeroAutorizacion"},
        {"MontoRendimiento", "codRetAir tipoRendimiento deposito totalDeposito baseImpAir rendimientoGenerado"},
        {"RetencionOtro", "codRetAir codigoTipoRetencion baseImpAir baseImponible porcentajeAir porcentaje valRetAir valorRetenido "
            + "fechaPagoDiv fechaPagoDividendo imRentaSoc montoIrPagadoDividendo anioUtDiv anioUtilidadesDividendo"},
        {"Pago", "pagoLocExt tipoDestinoPago paisEfecPago paisPago aplicConvDobTrib dobleTributacion "
            + "pagExtSujRetNorLeg sujetoRetencion tipoRegi tipoRegimenExterior paisEfecPagoGen paisRegimenGeneral "
            + "paisEfecPagoParFis paraisoFiscal denopagoRegFis denominacionRegimen"},
        {"Reembolso", "tipoComprobanteReemb codigoTipoComprobante tpIdProvReemb tipoIdProveedor idProvReemb numeroIdentificacion "
            + "establecimientoReemb codigoEstablecimiento puntoEmisionReemb codigoPuntoEmision secuencialReemb secuencialComprobante "
            + "fechaEmisionReemb fechaEmisionComprobante autorizacionReemb autorizacionComprobante "
            + "baseImponibleReemb baseTarifaCero baseImpGravReemb baseTarifaNoCero baseNoGraIvaReemb baseNoObjetoIva "
            + "montoIceRemb montoIce montoIvaRemb montoIva"},
        {"Compensacion", "tipoCompe tipo"},
    };

    /** Clave "Clase.etiqueta" (o ".etiqueta" la comun) y atributo. */
    private static final Map<String, String> ATRIBUTOS = new HashMap<String, String>();

    static {
        // Each entry is a class simple name, empty for the common entry, followed by
        // space-separated tag/attribute pairs; for the Compra entry, "codSustento
        // identiCreditoTribu" becomes the key "Compra.codSustento" with the value
        // "identiCreditoTribu".
        for (String[] equivalencia : EQUIVALENCIAS) {
            String[] pares = equivalencia[1].split(" ");
            // Steps two words at a time, so every string must hold an even number of words; a lone
            // last word makes pares[i + 1] throw while the class loads.
            for (int i = 0; i < pares.length; i += 2) {
                // The common entry yields keys such as ".baseImpGrav", which is why llenarEntidad
                // also looks up "." + etiqueta; a tag repeated within one entry keeps its last
                // pair, because put overwrites.
                ATRIBUTOS.put(equivalencia[0] + "." + pares[i], pares[i + 1]);
            }
        }
    }

    /**
     * Asigna los valores del XML a la entidad; datos nulo no cambia nada.
     *
     * @param datos etiqueta del XML y su texto
     * @param entidad entidad a llenar
     */
    public void llenarEntidad(Map<String, String> datos, Object entidad) throws IllegalAccessException, InvocationTargetException {
        // A null datos changes nothing, but a null entidad with data fails at getClass.
        if (datos == null) {
            return;
        }
        Class<?> clase = entidad.getClass();
        for (Map.Entry<String, String> dato : datos.entrySet()) {
            String etiqueta = dato.getKey();
            // Uses the runtime class's simple name, so an object whose class name has no
            // EQUIVALENCIAS entry, such as a subclass, skips the class-specific pairs and reaches
            // only the common and literal ones.
            Field campo = buscarCampo(clase, ATRIBUTOS.get(clase.getSimpleName() + "." + etiqueta));
            if (campo == null) {
                // Also reached when the class entry names an attribute the class lacks. Example:
                // on a Compra, "baseImpGrav" has no "Compra." key, so ".baseImpGrav" gives
                // baseImponibleGraba.
                campo = buscarCampo(clase, ATRIBUTOS.get("." + etiqueta));
            }
            if (campo == null) {
                // Last resort: a field spelled exactly like the tag; tags with no match anywhere
                // are skipped silently.
                campo = buscarCampo(clase, etiqueta);
            }
            if (campo != null) {
                // Conversion errors propagate from here, and the fields assigned earlier in the
                // map's iteration order stay changed.
                asignar(campo, entidad, dato.getValue());
            }
        }
    }

    /**
     * Copia superficial: una instancia nueva de la misma clase con los mismos valores, claves
     * incluidas.
     */
    public Object duplicar(Object entidad) throws IllegalAccessException, InvocationTargetException {
        Object copia;
        try {
            // Needs a no-argument constructor; a private one makes newInstance throw
            // IllegalAccessException, which the method declares.
            copia = entidad.getClass().getDeclaredConstructor().newInstance();
        } catch (InstantiationException | NoSuchMethodException e) {
            // Wrapping keeps the declared exceptions to the two checked types the reflection calls
            // already throw.
            throw new InvocationTargetException(e, "No se pudo crear la copia de " + entidad.getClass().getName());
        }
        for (Class<?> clase = entidad.getClass(); clase != Object.class; clase = clase.getSuperclass()) {
            for (Field campo : clase.getDeclaredFields()) {
                // Static fields belong to the class, not to the instance, so they are not copied.
                if (!Modifier.isStatic(campo.getModifiers())) {
                    campo.setAccessible(true);
                    // Shallow copy: a Date or any other referenced object ends up shared by both
                    // instances, so changing that Date in place changes it in both.
                    campo.set(copia, campo.get(entidad));
                }
            }
        }
        return copia;
    }

    /**
     * Returns the first field with that name, searching from the class upward, so a subclass field
     * hides a superclass field of the same name; a null name or no match gives null.
     */
    private static Field buscarCampo(Class<?> clase, String nombre) {
        if (nombre == null) {
            return null;
        }
        for (Class<?> c = clase; c != Object.class; c = c.getSuperclass()) {
            try {
                // getDeclaredField finds private fields but not inherited ones, hence the manual
                // climb through the superclasses.
                return c.getDeclaredField(nombre);
            } catch (NoSuchFieldException e) {
                // se busca en la superclase
            }
        }
        return null;
    }

    /**
     * Asigna el texto convertido al tipo del campo. Un texto vacio deja en null los campos no
     * primitivos y no cambia los primitivos; los campos de otros tipos no se tocan.
     */
    private static void asignar(Field campo, Object entidad, String texto) throws IllegalAccessException {
        Class<?> tipo = campo.getType();
        // Trimmed only for conversion; String fields receive the raw text, spaces included.
        String valor = texto == null ? null : texto.trim();
        Object convertido;
        if (tipo == String.class) {
            convertido = texto;
        } else if (valor == null || valor.isEmpty()) {
            // Field.set with null on a primitive would throw, so an empty value keeps the current
            // content, which is 0 for a fresh int.
            if (tipo.isPrimitive()) {
                return;
            }
            // The empty check runs before the type checks, so blank text also sets null on a
            // non-primitive field of an unsupported type.
            convertido = null;
        } else if (tipo == int.class || tipo == Integer.class) {
            // Integer.valueOf accepts only whole numbers: "12" gives 12, while "12.0" throws a
            // NumberFormatException, which propagates.
            convertido = Integer.valueOf(valor);
        } else if (tipo == long.class || tipo == Long.class) {
            // Leading zeros are lost: "000123" becomes 123.
            convertido = Long.valueOf(valor);
        } else if (tipo == BigDecimal.class) {
            // Keeps the written scale: " 12.50 " is trimmed to "12.50" and becomes 12.50 with
            // scale 2, not 12.5.
            convertido = new BigDecimal(valor);
        } else if (tipo == Date.class) {
            try {
                // A new SimpleDateFormat is created on every call because the class is not
                // thread-safe. It is lenient by default, so an out-of-range day rolls into the
                // next month, and the time is midnight in the default time zone.
                convertido = new SimpleDateFormat(FORMATO_FECHA).parse(valor);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Fecha no valida en " + campo.getName() + ": " + valor, e);
            }
        } else {
            // Fields of any other type, such as boolean or double, are left untouched.
            return;
        }
        campo.setAccessible(true);
        campo.set(entidad, convertido);
    }
}
