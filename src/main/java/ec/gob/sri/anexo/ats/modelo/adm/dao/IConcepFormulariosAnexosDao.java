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
	 * Filters on field number, annex field number, free-percentage mark, the version's validity
	 * dates and the version code.
	 */
	public List<AdmConcepFormulariosAnexos> buscarConceptosFormularios(
			String numeroCampo, String numeroCampoAnexo,
			String marcaPorcentajeLibre, Date fechaInicio, Date fechaFin,
			String codigoVersionFormulario);
}
