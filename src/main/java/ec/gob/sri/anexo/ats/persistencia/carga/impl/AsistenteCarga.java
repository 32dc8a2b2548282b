/*
 * Tracks, per annex ATS section, how many records the annex contains and how many are already
 * persisted. It reads the header row through PersistenciaJdbcDao, copies it into an AtsCabecera,
 * and parses the header's two semicolon-separated count strings into a RegistrosPorModulo.
 * setearTotalEnModulo advances the persisted totals, obtenerCadenaRegistrosPersistidos writes them
 * back in the same format, and the pending and position checks compare the two counts. The module
 * codes fix both the order and the labels in those strings.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorAtsPersistencia;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabeceraTmp;
import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;

import java.io.InputStream;
import java.math.BigDecimal;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class AsistenteCarga
  {

    private static final Logger logger = Logger.getLogger ( AsistenteCarga.class );
    /**
     * Module codes written after each count in the persisted string and used by
     * existenRegistrosPendientesPorPersistir to pick a section.
     */
    public static final String COMPRAS = "CO";
    public static final String VENTAS = "VN";
    public static final String VENTAS_ESTABLECIMIENTO = "VE";
    public static final String EXPORTACIONES = "EX";
    public static final String RECAPS = "RE";
    public static final String FIDEICOMISOS = "FI";
    public static final String ANULADOS = "AN";
    public static final String RENDIMIENTOS = "RN";

    public static final int BLOQUE_REGISTROS = 5000;
    public static final int LIMITE_REGISTROS_PERSISTIDOS = 5000;
    /**
     * Threshold compared against the int annex size; declared double, so the int is widened before
     * comparing.
     */
    public static final double TAMANIO_GIGANTE = 270000000;
    final static String TAG_AHORROPN_TOTAL_DEP = "ahorroPNtotalDep";
    final static String TAG_AHORROPN_REND_GEN = "ahorroPNrendGen";
    final static String TAG_CUENTAEX_TOTAL_DEP = "ctaExentatotalDep";
    final static String TAG_CUENTAEX_REND_GEN = "ctaExentarendGen";

    /**
     * Boundary is inclusive: a size of 270000000 returns true and 269999999 returns false; each
     * call also logs at info level.
     */
    public boolean esTamanioAnexoGigante ( int tamanioArchivoAnexo )
      {
        logger.info ( "***-------->>>> Comparando TAMANIO: " + tamanioArchivoAnexo + " >= " + TAMANIO_GIGANTE );
        return ( tamanioArchivoAnexo >= TAMANIO_GIGANTE );
      }

    /**
     * Builds a fresh AtsCabecera from the nine getters of the temporary header; a null input
     * yields null.
     */
    public AtsCabecera copiarCabeceraTemporal ( AtsCabeceraTmp cabeceraTem )
      {
        AtsCabecera cabecera = null;
        if ( cabeceraTem != null )
          {
            cabecera = new AtsCabecera ();

            cabecera.setCodigoCabecera ( cabeceraTem.getCodigoCabecera () );
            cabecera.setCodigoRigRegistroAnexo ( cabeceraTem.getCodigoRigRegistroAnexo () );
            cabecera.setIdInformante ( cabeceraTem.getIdInformante () );
            cabecera.setAnio ( cabeceraTem.getAnio () );
            cabecera.setMes ( cabeceraTem.getMes () );
            cabecera.setNumEstablecimientosRuc ( cabeceraTem.getNumEstablecimientosRuc () );
            cabecera.setTotalVentasEstablec ( cabeceraTem.getTotalVentasEstablec () );
            cabecera.setRegistrosPorModulo ( cabeceraTem.getRegistrosPorModulo () );
            cabecera.setRegistrosPersistidos ( cabeceraTem.getRegistrosPersistidos () );
          }
        return cabecera;
      }
    
    /**
     * Returns null when no header row is found; otherwise the temporary header is converted by
     * copiarCabeceraTemporal.
     */
    public AtsCabecera consultarCabecera ( long secuencialAnexo, DataSource ds )
      {
        AtsCabecera cabecera = null;
        AtsCabeceraTmp cabeceraTem = consultarCabeceraTmp(secuencialAnexo, ds);
        if ( cabeceraTem != null)
        {
            cabecera = copiarCabeceraTemporal(cabeceraTem);
        }
        
        return cabecera;
      }

  private AtsCabeceraTmp consultarCabeceraTmp ( long secuencialAnexo, DataSource ds)
    {
      AtsCabeceraTmp cabeceraTemp = null;
      try
        {
            // A new JDBC DAO is created over the given DataSource on each call.
            PersistenciaJdbcDao ipjdao = new PersistenciaJdbcDao(ds);
            String[] cabeceraTemporal = ipjdao.consultarCabeceraPorId(secuencialAnexo);
            // The array is read by position: 0 header code, 1 registry code, 2 informant id, 3
            // year, 4 month, 5 establishments, 6 total sales, 7 counted records, 8 persisted
            // records.
            if ( cabeceraTemporal != null && cabeceraTemporal.length > 0 )
              {
                // The object exists before parsing, so a NumberFormatException in a later field
                // returns it partly filled.
                cabeceraTemp = new AtsCabeceraTmp ();
                cabeceraTemp.setCodigoCabecera ( Long.parseLong ( cabeceraTemporal[0] ) );
                cabeceraTemp.setCodigoRigRegistroAnexo ( Long.parseLong ( cabeceraTemporal[1] ) );
                cabeceraTemp.setIdInformante ( cabeceraTemporal[2] );
                cabeceraTemp.setAnio ( Integer.parseInt ( cabeceraTemporal[3] ) );
                cabeceraTemp.setMes ( Integer.parseInt ( cabeceraTemporal[4] ) );
                // Only the establishment count may be null; it is then left at the object's
                // default.
                if(cabeceraTemporal[5] != null){
                    cabeceraTemp.setNumEstablecimientosRuc ( Integer.parseInt ( cabeceraTemporal[5] ) );
                }
                cabeceraTemp.setTotalVentasEstablec ( new BigDecimal ( cabeceraTemporal[6] ) );
                cabeceraTemp.setRegistrosPorModulo ( cabeceraTemporal[7] );
                cabeceraTemp.setRegistrosPersistidos ( cabeceraTemporal[8] );
              }
        }
      catch ( NumberFormatException e )
        {
          // Only NumberFormatException is caught here; it is logged and the method continues to
          // return cabeceraTemp.
          logger.error ( "consultarCabecera() --> Excepcion al consultarCabeceraPorId del anexo, " + e.getMessage() + ".." );
        }

      return cabeceraTemp;
    }

    /**
     * Each string must hold at least eight "count-code" entries in the order CO, VN, VE, EX, RE,
     * FI, AN, RN. For example, "12-CO;3-VN;..." gives contadorCompras 12. A null header yields
     * null.
     */
    public RegistrosPorModulo obtenerTotalesDeRegistrosPorModulos ( AtsCabecera cabecera )
      {
        RegistrosPorModulo registrosPorModulo = null;

        if ( cabecera != null )
          {
            registrosPorModulo = new RegistrosPorModulo ();
            /* Se setean los totales de registros obtenidos del analisis en persistencia. */
            String[] registrosPorModuloBDD = cabecera.getRegistrosPorModulo ().split ( ";" );
            registrosPorModulo.setContadorCompras ( obtenerValor ( registrosPorModuloBDD[0] ) );
            registrosPorModulo.setContadorVentas ( obtenerValor ( registrosPorModuloBDD[1] ) );
            registrosPorModulo.setContadorVentasEstablecimieto ( obtenerValor ( registrosPorModuloBDD[2] ) );
            registrosPorModulo.setContadorExportaciones ( obtenerValor ( registrosPorModuloBDD[3] ) );
            registrosPorModulo.setContadorRecaps ( obtenerValor ( registrosPorModuloBDD[4] ) );
            registrosPorModulo.setContadorFideicomisos ( obtenerValor ( registrosPorModuloBDD[5] ) );
            registrosPorModulo.setContadorAnulados ( obtenerValor ( registrosPorModuloBDD[6] ) );
            registrosPorModulo.setContadorRendimientos ( obtenerValor ( registrosPorModuloBDD[7] ) );

            /* Se setean los totales de registros persistidos desde persistencia. */
            String[] registrosPersistidosPorModuloBDD = cabecera.getRegistrosPersistidos ().split ( ";" );
            registrosPorModulo.setTotalComprasPersistidas ( obtenerValor ( registrosPersistidosPorModuloBDD[0] ) );
            registrosPorModulo.setTotalVentasPersistidas ( obtenerValor ( registrosPersistidosPorModuloBDD[1] ) );
            registrosPorModulo.setTotalVentasEstablecimietoPersistidas ( obtenerValor ( registrosPersistidosPorModuloBDD[2] ) );
            registrosPorModulo.setTotalExportacionesPersistidas ( obtenerValor ( registrosPersistidosPorModuloBDD[3] ) );
            registrosPorModulo.setTotalRecapsPersistidos ( obtenerValor ( registrosPersistidosPorModuloBDD[4] ) );
            registrosPorModulo.setTotalFideicomisosPersistidos ( obtenerValor ( registrosPersistidosPorModuloBDD[5] ) );
            registrosPorModulo.setTotalAnuladosPersistidos ( obtenerValor ( registrosPersistidosPorModuloBDD[6] ) );
            registrosPorModulo.setTotalRendimientosPersistidos ( obtenerValor ( registrosPersistidosPorModuloBDD[7] ) );
          }

        return registrosPorModulo;
      }

    /**
     * Keeps the text before the first "-": "7-VN" gives 7, and an entry without "-" is parsed
     * whole.
     */
    private long obtenerValor ( String valorModulo )
      {
        String[] valorPorModuloCadena = valorModulo.split ( "-" );
        return Long.parseLong ( valorPorModuloCadena[0] );
      }

    /**
     * Calling equals on the constant means a null or unknown module code falls through every
     * branch and returns false.
     */
    public boolean existenRegistrosPendientesPorPersistir ( RegistrosPorModulo registrosPorModulo , String modulo )
      {
        boolean existenPendientes = false;

        if ( COMPRAS.equals ( modulo ) )
          {
            existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalComprasPersistidas () , registrosPorModulo.getContadorCompras () );
          }
        else
          if ( VENTAS.equals ( modulo ) )
            {
              existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalVentasPersistidas () , registrosPorModulo.getContadorVentas () );
            }
          else
            if ( VENTAS_ESTABLECIMIENTO.equals ( modulo ) )
              {
                existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalVentasEstablecimietoPersistidas () , registrosPorModulo.getContadorVentasEstablecimieto () );
              }
            else
              if ( EXPORTACIONES.equals ( modulo ) )
                {
                  existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalExportacionesPersistidas () , registrosPorModulo.getContadorExportaciones () );
                }
              else
                if ( RECAPS.equals ( modulo ) )
                  {
                    existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalRecapsPersistidos () , registrosPorModulo.getContadorRecaps () );
                  }
                else
                  if ( FIDEICOMISOS.equals ( modulo ) )
                    {
                      existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalFideicomisosPersistidos () , registrosPorModulo.getContadorFideicomisos () );
                    }
                  else
                    if ( ANULADOS.equals ( modulo ) )
                      {
                        existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalAnuladosPersistidos () , registrosPorModulo.getContadorAnulados () );
                      }
                    else
                      if ( RENDIMIENTOS.equals ( modulo ) )
                        {
                          existenPendientes = existenRegistrosPendientesPorPersistir ( registrosPorModulo.getTotalRendimientosPersistidos () , registrosPorModulo.getContadorRendimientos () );
                        }

        return existenPendientes;
      }

    /**
     * Pending while persisted is below counted: 5000 of 12000 gives true, and 12000 of 12000 gives
     * false.
     */
    private boolean existenRegistrosPendientesPorPersistir ( long registrosPersistidos , long registrosContados )
      {
        return ( registrosPersistidos < registrosContados );
      }

    /**
     * Exact equality: a total of 5000 with position 5000 gives true, and position 4999 gives
     * false.
     */
    public boolean encontrarPosicionPersistida ( long totalRegistrosPersistidos , long posicionActualRegistro )
      {
        return ( totalRegistrosPersistidos == posicionActualRegistro );
      }

    /**
     * Delegates the counting to AnalizadorAtsPersistencia over the given stream and returns its
     * generated string.
     */
    public String obtenerTotalRegistrosPorModulo ( InputStream anexoXMLInputStream )
      {
        AnalizadorAtsPersistencia analizador = new AnalizadorAtsPersistencia ( anexoXMLInputStream );
        return analizador.generar ();
      }

    public String obtenerCadenaRegistrosPersistidos ( RegistrosPorModulo registrosPorModulo )
      {
        // Output has no trailing separator, for example
        // "5000-CO;0-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN", so obtenerTotalesDeRegistrosPorModulos can
        // read it back.
        StringBuilder cadenaPersistidos = new StringBuilder ( "" );
        cadenaPersistidos
            .append ( registrosPorModulo.getTotalComprasPersistidas () ).append ( "-" ).append ( COMPRAS ).append ( ";" )
            .append ( registrosPorModulo.getTotalVentasPersistidas () ).append ( "-" ).append ( VENTAS ).append ( ";" )
            .append ( registrosPorModulo.getTotalVentasEstablecimietoPersistidas () ).append ( "-" ).append ( VENTAS_ESTABLECIMIENTO ).append ( ";" )
            .append ( registrosPorModulo.getTotalExportacionesPersistidas () ).append ( "-" ).append ( EXPORTACIONES ).append ( ";" )
            .append ( registrosPorModulo.getTotalRecapsPersistidos () ).append ( "-" ).append ( RECAPS ).append ( ";" )
            .append ( registrosPorModulo.getTotalFideicomisosPersistidos () ).append ( "-" ).append ( FIDEICOMISOS ).append ( ";" )
            .append ( registrosPorModulo.getTotalAnuladosPersistidos () ).append ( "-" ).append ( ANULADOS ).append ( ";" )
            .append ( registrosPorModulo.getTotalRendimientosPersistidos () ).append ( "-" ).append ( RENDIMIENTOS );
        return cadenaPersistidos.toString ();
      }

    /**
     * Suma la posicion actual al total de registros persistidos del modulo
     * correspondiente en el objeto que sigue el rastro de los registros.
     *
     * @param posicionActualRegistro
     * @param registrosPorModulo
     * @param tipoSeccion
     */
    public void setearTotalEnModulo ( int posicionActualRegistro , RegistrosPorModulo registrosPorModulo , TipoDetalleATS tipoSeccion )
      {
        // Adds rather than replaces: a total of 5000 plus a position of 3000 becomes 8000.
        // RENDIMIENTOS_FINANCIEROS feeds the rendimientos total, and any other section type leaves
        // every total unchanged.
        switch ( tipoSeccion )
          {
            case COMPRAS:
              registrosPorModulo.setTotalComprasPersistidas ( registrosPorModulo.getTotalComprasPersistidas () + posicionActualRegistro );
              break;
            case VENTAS:
              registrosPorModulo.setTotalVentasPersistidas ( registrosPorModulo.getTotalVentasPersistidas () + posicionActualRegistro );
              break;
            case VENTAS_ESTABLECIMIENTO:
              registrosPorModulo.setTotalVentasEstablecimietoPersistidas ( registrosPorModulo.getTotalVentasEstablecimietoPersistidas () + posicionActualRegistro );
              break;
            case EXPORTACIONES:
              registrosPorModulo.setTotalExportacionesPersistidas ( registrosPorModulo.getTotalExportacionesPersistidas () + posicionActualRegistro );
              break;
            case RECAPS:
              registrosPorModulo.setTotalRecapsPersistidos ( registrosPorModulo.getTotalRecapsPersistidos () + posicionActualRegistro );
              break;
            case FIDEICOMISOS:
              registrosPorModulo.setTotalFideicomisosPersistidos ( registrosPorModulo.getTotalFideicomisosPersistidos () + posicionActualRegistro );
              break;
            case ANULADOS:
              registrosPorModulo.setTotalAnuladosPersistidos ( registrosPorModulo.getTotalAnuladosPersistidos () + posicionActualRegistro );
              break;
            case RENDIMIENTOS_FINANCIEROS:
              registrosPorModulo.setTotalRendimientosPersistidos ( registrosPorModulo.getTotalRendimientosPersistidos () + posicionActualRegistro );
              break;
            default:
              break;
          }
      }

  }
