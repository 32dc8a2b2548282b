/*
 * Writes one AtsCabecera as a single row through plain JDBC on the RigDS data source, and reads
 * one back by annex code through the named query AtsCabecera.ObtenerPorCodigoAnexo on the
 * inherited entity manager em. The insert goes around the JPA context, so a cabecera saved here is
 * never attached as a managed entity. The stateless bean is bound locally under CabeceraDao/local.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.dao.CabeceraDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "CabeceraDao/local")

public class CabeceraDaoImpl extends PersistenciaDaoImpl<AtsCabecera, Long> implements CabeceraDao {
	private static final Logger log = Logger.getLogger(CabeceraDaoImpl.class);

	public CabeceraDaoImpl() {
		super(AtsCabecera.class);
	}

	/**
	 * Injected by the container; CompensacionesDaoImpl uses the same JNDI name.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	public void persistirCabecera(AtsCabecera cabecera) {


		PreparedStatement preparedStament = null;
		Connection connection = null;

		// Every column value, including the primary key, comes from the cabecera, so the caller
		// must set getCodigoCabecera before calling; no sequence is used here, unlike the
		// compensation insert.
		String insertStr = "INSERT INTO RIG_ATS_CABECERA (CODIGO_RIG_ATS_CABECERA, CODIGO_RIG_REGISTRO_ANEXO,"
				+ " ID_INFORMANTE,ANIO, MES, NUM_ESTABLECIMIENTOS_RUC, TOTAL_VENTAS_ESTABLEC, MICRO_EMPRESA )"
				+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?)";

		try {
			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(insertStr);

			preparedStament.setLong(1, cabecera.getCodigoCabecera());
			preparedStament.setLong(2, cabecera.getCodigoRigRegistroAnexo());

			preparedStament.setString(3, cabecera.getIdInformante());
			preparedStament.setLong(4, cabecera.getAnio());
			preparedStament.setLong(5, cabecera.getMes());
			preparedStament.setLong(6, cabecera.getNumEstablecimientosRuc().intValue());
			preparedStament.setBigDecimal(7, cabecera.getTotalVentasEstablec());
			preparedStament.setString(8, cabecera.getMicroEmpresa());

			preparedStament.execute();
			log.trace("CabeceraDao persistida OK");

		} catch (SQLException e) {
			log.error(e);
			// The SQLException is logged and rethrown unchecked, so callers need no throws clause.
			throw new PersistenciaRuntimeException("Excepcion al persistir la cabecera :", e);
		} finally {

			// Closes the statement before the connection, each in its own try so a failure closing
			// one still lets the other close; close errors are only logged.
			if (preparedStament != null) {
				try {
					preparedStament.close();
				} catch (SQLException e) {
					log.error("Error al cerrar objeto PreparedStament::", e);
				}
			}

			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					log.error("Error en cerrar Conexion::", e);
				}
			}
		}

	}

	@Override
	public AtsCabecera obtenerPorCodigoAnexo(long codigoAnexo) {
		Query consulta = em.createNamedQuery("AtsCabecera.ObtenerPorCodigoAnexo");
		consulta.setParameter("codAnexo", codigoAnexo);
		// getSingleResult throws NoResultException when no header matches and
		// NonUniqueResultException when several do, instead of returning null.
		return (AtsCabecera) consulta.getSingleResult();

	}

}
