/*
 * Immutable withholding concept record: a field name, a validity range given as start and end
 * dates, and a flag for the microenterprise regime, all fixed in the constructor.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Concepto de retencion en la fuente (IVA_CONCEPTOS_RETENCION) con su vigencia.
 */
public class ItemConceptosRetencionValidacion {

    private final String nombreCampo;
    private final Date fechaInicio;
    private final Date fechaFin;
    /**
     * A primitive boolean, so the flag always has a value and is false unless the constructor
     * receives true.
     */
    private final boolean microEmpresa;

    /**
     * @param microEmpresa true si el concepto aplica solo al regimen de microempresas
     */
    public ItemConceptosRetencionValidacion(String nombreCampo, Date fechaInicio, Date fechaFin, boolean microEmpresa) {
        this.nombreCampo = nombreCampo;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        this.microEmpresa = microEmpresa;
    }

    public String getNombreCampo() {
        return nombreCampo;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public boolean isMicroEmpresa() {
        return microEmpresa;
    }
}
