package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmVersionFormularios;

import java.util.List;

import javax.ejb.Local;

@Local
public interface IAdmVersionFormularios {
	/**
	 * Obtiene las versiones del formulario con el codigo dado
	 * 
	 * @param codigoFormulario
	 *            - codigo del formulario
	 * @return
	 */
	public List<AdmVersionFormularios> obtenerVersionesPorCodigo(
			String codigoFormulario);
}
