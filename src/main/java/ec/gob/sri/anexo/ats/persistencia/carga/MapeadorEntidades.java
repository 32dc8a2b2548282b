package ec.gob.sri.anexo.ats.persistencia.carga;

import javax.annotation.PostConstruct;

/**
 * Translates annex section tags to entity names and checks whether an entity attribute exists for a
 * tag.
 */
public interface MapeadorEntidades
  {

    @PostConstruct
    public void init ();

    public String getNombreEntidad ( String etiqueta );

    public boolean existeAtributo ( String nombreAtributo , String etiqueta );

  }
