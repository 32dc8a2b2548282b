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
	 * In every overload the hash is second and the load state third, and swapped Strings still
	 * compile.
	 */
	MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga, String tipoRendimiento);
	
	MontoRendimiento obtenerPorHash(long codigoComprobanteRetencion, String hash, String estadoCarga);
	
	MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga);
	
}
