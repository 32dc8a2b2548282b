package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmVersionFormularios;

import java.util.List;

import javax.ejb.Local;

@Local
public interface IAdmVersionFormularios {
	/**
	 * Obtiene las versiones de formulario con el codigo de version dado
	 * 
	 * @param codigoVersionFormulario
	 *            - codigo de version formulario
	 * @return
	 */
	public List<AdmVersionFormularios> obtenerVersionesPorCodigo(
			String codigoVersionFormulario);
}
