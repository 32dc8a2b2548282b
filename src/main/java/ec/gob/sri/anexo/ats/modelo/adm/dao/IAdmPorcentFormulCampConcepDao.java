/*
 * Local EJB business interface for percentage rows linked to a form's concept fields. It reads
 * them by form, version and field number, or by field, dates and form, and it obtains a code,
 * inserts rows and edits them.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmPorcentFormulCampConcep;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

@Local
public interface IAdmPorcentFormulCampConcepDao {

	public Collection<AdmPorcentFormulCampConcep> obtenerPorcentajesCamposFormularios(
			String codigoFormulario, String codigoVersionFormulario,
			String numeroCampo);

	/**
	 * Takes no arguments, unlike the method of the same name in the concept-field interface.
	 */
	public BigDecimal sqlObtenerCodigoInsert();

	public int ingresarPorcentaje(BigDecimal codigo,
			String codigoConcepto, String codigoFormulario,
			String codigoFormularioGenerico, String numeroCampo, BigDecimal porcentaje,
			Date fechaInicio, Date fechaFin);

	/**
	 * Parameter order is field number, then both dates, then form code, which differs from the
	 * other methods.
	 */
	public List<AdmPorcentFormulCampConcep> buscarPorcentajes(
			String numeroCampo, Date fechaInicio, Date fechaFin,
			String codigoFormulario);

	/**
	 * Takes its code as a Long, whereas ingresarPorcentaje takes a BigDecimal.
	 */
	public int editarPorcentaje(Long codigo, String codigoConcepto,
			String codigoFormulario, String codigoFormularioGenerico,
			String numeroCampo, BigDecimal porcentaje, Date fechaInicio,
			Date fechaFin);

}
