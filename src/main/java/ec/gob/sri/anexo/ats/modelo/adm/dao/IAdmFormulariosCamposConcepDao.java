/*
 * Local EJB business interface for the concept fields attached to a form. It covers listing them
 * for a given version and form, obtaining a numeric value for an insert, and inserting or editing
 * a concept field, optionally together with a percentage row.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmFormulariosCamposConcep;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

@Local
public interface IAdmFormulariosCamposConcepDao {

	/**
	 * The version code comes before the form code, the same order as the key constructor.
	 */
	public List<AdmFormulariosCamposConcep> buscarCamposConcepPorVersion(
			String codigoVersionFormulario, String codigoFormulario);

	/**
	 * Returns a BigDecimal, while the insert methods below take their code as a Long.
	 */
	public BigDecimal sqlObtenerCodigoInsert(String codigoFormulario,
			String codigoFormularioGenerico, String codigoConcepto);

	public int sqlInsertarConceptoFormularioAnexo(Long codigo,
			String codigoConcepto, String codigoFormulario,
			String codigoFormularioGenerico, String numeroCampo, String numeroCampoAnexo,
			String marcaPorcentajeLibre, String nombreCampo);

	/**
	 * Same as the plain insert; when nuevoPorcentaje is true it also inserts a percentage row
	 * (porcentaje and validity dates) under the key codigoPorcentaje.
	 */
	public int sqlInsertarConceptoFormularioAnexoYporcentaje(Long codigo,
			String codigoConcepto, String codigoFormulario,
			String codigoFormularioGenerico, String numeroCampo, String numeroCampoAnexo,
			String marcaPorcentajeLibre, String nombreCampo, Boolean nuevoPorcentaje,
			BigDecimal porcentaje, Date fechaInicio, Date fechaFin,
			BigDecimal codigoPorcentaje);

	/**
	 * Takes the same parameters in the same order as the insert-with-percentage method above.
	 */
	public int sqlEditaConceptoFormularioAnexoYporcentaje(Long codigo,
			String codigoConcepto, String codigoFormulario,
			String codigoFormularioGenerico, String numeroCampo, String numeroCampoAnexo,
			String marcaPorcentajeLibre, String nombreCampo, Boolean nuevoPorcentaje,
			BigDecimal porcentaje, Date fechaInicio, Date fechaFin,
			BigDecimal codigoPorcentaje);
}
