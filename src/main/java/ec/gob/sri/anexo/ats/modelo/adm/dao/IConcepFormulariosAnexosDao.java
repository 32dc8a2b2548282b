package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmConcepFormulariosAnexos;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

@Local
public interface IConcepFormulariosAnexosDao {

	/**
	 * Returns every row with no filter.
	 */
	public List<AdmConcepFormulariosAnexos> buscarTodos();

	/**
	 * Filters on the form key, field, validity dates and concept code.
	 */
	public List<AdmConcepFormulariosAnexos> buscarConceptosFormularios(
			String codigoVersionFormulario, String codigoFormulario,
			String codigoCampo, Date fechaInicio, Date fechaFin,
			String codigoConcepto);
}
