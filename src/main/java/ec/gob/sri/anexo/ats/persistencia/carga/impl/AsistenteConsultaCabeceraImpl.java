/*
 * Fetches an annex header by its sequential number and returns it as an AtsCabecera. A JDBC DAO
 * built on the injected data source returns the header as a string array. consultarCabeceraTmp
 * parses that array into an AtsCabeceraTmp, and copiarCabeceraTemporal copies it field by field
 * into the returned entity. When the DAO finds nothing or raises a PersistenceException, the
 * result is null. Number-format errors are logged, not rethrown.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabeceraTmp;
import ec.gob.sri.anexo.ats.persistencia.carga.AsistenteConsultaCabecera;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;

import java.math.BigDecimal;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.persistence.PersistenceException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

@Stateless
public class AsistenteConsultaCabeceraImpl implements AsistenteConsultaCabecera {

	private static final Logger logger = Logger.getLogger(AsistenteConsultaCabeceraImpl.class);

	/**
	 * The container injects this from the JNDI name; it is handed explicitly to
	 * consultarCabeceraTmp rather than read there as a field.
	 */
	@Resource(mappedName = "java:/RigDS")
	DataSource ds;

	@Override
	public AtsCabecera consultarCabecera(long secuencialAnexo) {

		AtsCabecera cabecera = null;
		// A null temporary header skips the copy, so callers receive null for a missing header.
		AtsCabeceraTmp cabeceraTem = consultarCabeceraTmp(secuencialAnexo, ds);
		if (cabeceraTem != null) {
			cabecera = copiarCabeceraTemporal(cabeceraTem);
		}
		return cabecera;
	}

	/**
	 * Positions in the DAO's string array are fixed: 0 header code, 1 annex record code, 2
	 * informant id, 3 year, 4 month, 5 establishment count, 6 total sales, 7 and 8 raw strings, 9 micro-enterprise regime.
	 * Reordering the query's columns breaks this mapping.
	 */
	private AtsCabeceraTmp consultarCabeceraTmp(long secuencialAnexo, DataSource ds) {
		AtsCabeceraTmp cabeceraTemp = null;
		try {
			PersistenciaJdbcDao ipjdao = new PersistenciaJdbcDao(ds);
			String[] cabeceraTemporal = ipjdao.consultarCabeceraPorId(secuencialAnexo);
			// A null or zero-length array means no header row, and null is returned.
			if (cabeceraTemporal != null && cabeceraTemporal.length > 0) {
				cabeceraTemp = new AtsCabeceraTmp();
				// Long.parseLong and Integer.parseInt throw NumberFormatException on null or
				// non-numeric text, so positions 0, 1, 3 and 4 must always hold digits.
				cabeceraTemp.setCodigoCabecera(Long.parseLong(cabeceraTemporal[0]));
				cabeceraTemp.setCodigoRigRegistroAnexo(Long.parseLong(cabeceraTemporal[1]));

				cabeceraTemp.setIdInformante(cabeceraTemporal[2]);
				cabeceraTemp.setAnio(Integer.parseInt(cabeceraTemporal[3]));
				cabeceraTemp.setMes(Integer.parseInt(cabeceraTemporal[4]));
				// Positions 5 and 6 are optional; when null the setters are not called and the
				// fields keep their defaults.
				if (cabeceraTemporal[5] != null) {
					cabeceraTemp.setNumEstablecimientosRuc(Integer.parseInt(cabeceraTemporal[5]));
				}
				if (cabeceraTemporal[6] != null) {
					// Building the BigDecimal from text keeps the exact decimal: "1234.50" stays
					// 1234.50 with scale 2.
					cabeceraTemp.setTotalVentasEstablec(new BigDecimal(cabeceraTemporal[6]));
				}

				cabeceraTemp.setRegistrosPorModulo(cabeceraTemporal[7]);

				cabeceraTemp.setRegistrosPersistidos(cabeceraTemporal[8]);
				cabeceraTemp.setMicroEmpresa(cabeceraTemporal[9]);

			}
		} catch (PersistenceException e) {
			logger.error("consultarCabecera() --> Excepcion al consultarCabeceraPorId del anexo, " + e.getMessage());
		} catch (NumberFormatException e) {
			logger.error("consultarCabecera() --> Excepcion al consultarCabeceraPorId del anexo, " + e.getMessage());
		}
		return cabeceraTemp;
	}

	/**
	 * Any field added to AtsCabeceraTmp must also be copied here, or it is silently dropped from
	 * the returned header.
	 */
	private AtsCabecera copiarCabeceraTemporal(AtsCabeceraTmp cabeceraTem) {
		AtsCabecera cabecera = null;
		if (cabeceraTem != null) {
			cabecera = new AtsCabecera();
			cabecera.setCodigoCabecera(cabeceraTem.getCodigoCabecera());
			cabecera.setCodigoRigRegistroAnexo(cabeceraTem.getCodigoRigRegistroAnexo());
			cabecera.setIdInformante(cabeceraTem.getIdInformante());
			cabecera.setAnio(cabeceraTem.getAnio());
			cabecera.setMes(cabeceraTem.getMes());
			cabecera.setNumEstablecimientosRuc(cabeceraTem.getNumEstablecimientosRuc());
			cabecera.setTotalVentasEstablec(cabeceraTem.getTotalVentasEstablec());
			cabecera.setRegistrosPorModulo(cabeceraTem.getRegistrosPorModulo());
			cabecera.setRegistrosPersistidos(cabeceraTem.getRegistrosPersistidos());
			cabecera.setMicroEmpresa(cabeceraTem.getMicroEmpresa());
		}
		return cabecera;
	}
}
