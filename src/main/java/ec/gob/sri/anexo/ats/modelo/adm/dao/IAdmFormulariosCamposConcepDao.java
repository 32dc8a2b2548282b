package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmFormulariosCamposConcep;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

/**
 * Local EJB view over concept rows of a form field.
 */
@Local
public interface IAdmFormulariosCamposConcepDao {

	public List<AdmFormulariosCamposConcep> buscarCamposConcepPorVersion(
			String codigoVersionFormulario, String codigoFormulario);

	/**
	 * Returns the code as BigDecimal, while the insert and edit methods take a Long. Callers must
	 * convert it.
	 */
	public BigDecimal sqlObtenerCodigoInsert(String codigoVersionFormulario,
			String codigoFormulario, String codigoCampo);

	public int sqlInsertarConceptoFormularioAnexo(Long codigo,
			String codigoVersionFormulario, String codigoFormulario,
			String codigoCampo, String codigoConcepto, String codigoTipo,
			String descripcion, String usuario);

	/**
	 * Same as the plain insert, plus the recovery flag, VAT percentage, validity dates and
	 * additional value.
	 */
	public int sqlInsertarConceptoFormularioAnexoYporcentaje(Long codigo,
			String codigoVersionFormulario, String codigoFormulario,
			String codigoCampo, String codigoConcepto, String codigoTipo,
			String descripcion, String usuario, Boolean recuperacion,
			BigDecimal porcentajeIva, Date fechaInicio, Date fechaFin,
			BigDecimal valorAdicional);

	public int sqlEditaConceptoFormularioAnexoYporcentaje(Long codigo,
			String codigoVersionFormulario, String codigoFormulario,
			String codigoCampo, String codigoConcepto, String codigoTipo,
			String descripcion, String usuario, Boolean recuperacion,
			BigDecimal porcentajeIva, Date fechaInicio, Date fechaFin,
			BigDecimal valorAdicional);
}
