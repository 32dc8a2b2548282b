package ec.gob.sri.anexo.ats.persistencia.carga;

import javax.annotation.PostConstruct;

/**
 * Translates table names to entity names and checks whether an attribute exists for a table.
 */
public interface MapeadorEntidades
  {

    @PostConstruct
    public void init ();

    public String getNombreEntidad ( String nombreTabla );

    public boolean existeAtributo ( String nombreTabla , String nombreAtributo );

  }
