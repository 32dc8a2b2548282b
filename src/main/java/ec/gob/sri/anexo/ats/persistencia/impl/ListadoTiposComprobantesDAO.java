/*
 * Reads the active document types that appear in IVA_COMPROBANTES_TRANSACCIONES from the RigDS
 * data source with plain JDBC. It returns either all of them or only those whose description
 * contains a given text. Both methods open a connection and run one query that joins
 * ADM_TIPOS_DOCUMENTOS with the transactions table and the per-year table. They map each row's
 * code and description into a TiposComprobantes, then close the result set, statement and
 * connection in that order in a finally block. A SQLException during the query is logged and
 * rethrown as PersistenciaRuntimeException, while errors on closing are only logged.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.TiposComprobantes;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposComprobantesDAO;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * DAO con operaciones básicas EJB con acceso al esquema del Anexo RIG para la tabla IVA_COMPROBANTES_TRANSACCIONES.
 * 
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoTiposComprobantesDAO/local")
public class ListadoTiposComprobantesDAO implements IListadoTiposComprobantesDAO{
    /**
     * Constante para acceso a la clase Logger.
     */
    private static final Logger LOG = Logger.getLogger(ListadoTiposComprobantesDAO.class);

    /**
     * Injected by the container from the java:/RigDS name; each call borrows its own connection
     * from it and closes it in finally, so no connection is held between calls.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    @Override
    public List<TiposComprobantes> buscarTodosListadoTiposComprobantes(){
	ResultSet resultSet = null;
	Statement sentencia = null;
	Connection conexion = null;
	List<TiposComprobantes> resultado = new ArrayList<TiposComprobantes>();

	// The inner join keeps only types used by at least one transaction, and the outer join can
	// multiply rows: distinct covers all four columns, so a code with two different
	// fecha_validez_documento values comes back twice, and a code with no year row still appears
	// with a null date.
	String sqlConsulta = new StringBuilder()
		.append(" select distinct td.codigo,td.descripcion, td.activo,tda.fecha_validez_documento ")
		.append(" from ADM_TIPOS_DOCUMENTOS td")
		.append(" inner join IVA_COMPROBANTES_TRANSACCIONES ct")
		.append(" on td.codigo=ct.codigo_tipo_comprobante")
		.append(" left outer join ADM_TIPOS_DOCUMENTOS_ANIO tda")
		.append(" on td.codigo=tda.codigo_tipo_documento ")
		.append(" where td.activo='S' ")
		.append(" order by td.codigo").toString();
	try{
	    conexion = dataSource.getConnection();
	    sentencia = conexion.createStatement();
	    resultSet = sentencia.executeQuery(sqlConsulta);
	    // Only columns 1 and 2 are read; activo and the validity date are selected but not mapped.
	    // No matching rows gives an empty list, not null.
	    while (resultSet.next()){
		resultado.add(new TiposComprobantes(resultSet.getInt(1), resultSet.getString(2)));
	    }
	}catch (SQLException sqle){
	    LOG.error(sqle.toString());
	    // The SQLException is kept as the cause, and the finally block still closes everything
	    // before the exception leaves the method.
	    throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", sqle);
	}finally{
	    // Each close has its own try, so a failure closing the result set still lets the statement
	    // and the connection be closed.
	    if (resultSet != null){
		try{
		    resultSet.close();
		}catch (SQLException sqle){
		    LOG.error("Error en el cierre de ResultSet:", sqle);
		}
	    }
	    if (sentencia != null){
		try{
		    sentencia.close();
		}catch (SQLException sqle){
		    LOG.error("Error en el cierre de la sentencia:", sqle);
		}
	    }
	    if (conexion != null){
		try{
		    conexion.close();
		}catch (SQLException sqle){
		    LOG.error("Error en el cierre de conexion:", sqle);
		}
	    }
	}

	return resultado;
    }

    /**
     * Same query as buscarTodosListadoTiposComprobantes plus a case-insensitive substring filter
     * on the description.
     */
    @Override
    public List<TiposComprobantes> buscarPorDescripcion(String descripcionComprobante){
	ResultSet resultSet = null;
	PreparedStatement sentencia = null;
	Connection conexion = null;
	List<TiposComprobantes> resultado = new ArrayList<TiposComprobantes>();

	String sqlConsulta = new StringBuilder()
			.append(" select distinct td.codigo,td.descripcion, td.activo,tda.fecha_validez_documento ")
			.append(" from ADM_TIPOS_DOCUMENTOS td")
			.append(" inner join IVA_COMPROBANTES_TRANSACCIONES ct")
			.append(" on td.codigo=ct.codigo_tipo_comprobante")
			.append(" left outer join ADM_TIPOS_DOCUMENTOS_ANIO tda")
			.append(" on td.codigo=tda.codigo_tipo_documento ")
			.append(" where td.activo='S' ")
			.append(" and upper(td.descripcion) like ?")
			.append(" order by td.codigo").toString();
	try{
	    conexion = dataSource.getConnection();
	    // La descripcion se pasa como parametro para no incrustarla en el SQL
	    sentencia = conexion.prepareStatement(sqlConsulta);
	    // The text is upper-cased and wrapped in wildcards to match upper(td.descripcion), so
	    // "factura" becomes "%FACTURA%" and an empty string becomes "%%", matching every non-null
	    // description. A null argument throws NullPointerException here, which is not caught,
	    // though finally still closes the open connection.
	    sentencia.setString(1, "%" + descripcionComprobante.toUpperCase() + "%");
	    resultSet = sentencia.executeQuery();
	    while (resultSet.next()){
			resultado.add(new TiposComprobantes(resultSet.getInt(1), resultSet.getString(2)));
	    }
	}catch (SQLException sqle){
	    LOG.error(sqle.toString());
	    throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", sqle);
	}finally{
	    if (resultSet != null){
		try{
		    resultSet.close();
		}catch (SQLException sqle){
		    LOG.error("Error en el cierre de ResultSet:", sqle);
		}
	    }
	    if (sentencia != null){
		try{
		    sentencia.close();
		}catch (SQLException sqle){
		    LOG.error("Error en el cierre de la sentencia:", sqle);
		}
	    }
	    if (conexion != null){
		try{
		    conexion.close();
		}catch (SQLException sqle){
		    LOG.error("Error en el cierre de la conexion:", sqle);
		}
	    }
	}

	return resultado;
    }
}
