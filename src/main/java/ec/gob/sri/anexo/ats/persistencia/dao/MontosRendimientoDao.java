package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;

import java.util.List;

import javax.ejb.Local;

@Local
public interface MontosRendimientoDao
		extends PersistenciaDao<MontoRendimiento, Long> {

	void persistirMontosRendimiento(List<MontoRendimiento> listaMontosRendimiento);

	/**
	 * Overloads differ in argument order: hash is second here and last in the three-String form,
	 * and swapped Strings still compile.
	 */
	MontoRendimiento obtenerPorHash(String ruc, String hash, String periodo, String tipo_rendimiento);
	
	MontoRendimiento obtenerPorHash(long codigoPeriodo, String rucInformante, String hash);
	
	MontoRendimiento obtenerPorHash(String ruc, String periodo, String hash);
	
}
