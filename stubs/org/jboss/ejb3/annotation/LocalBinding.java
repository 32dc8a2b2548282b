/*
 * Stand-in for JBoss 5's org.jboss.ejb3.annotation.LocalBinding (jboss-ejb3-ext-api): the registry
 * serves no 1.x jar of it whose parent POM resolves, and 2.x lacks this type. Only what the module
 * reads is here; OpenEJB binds the beans by the deployment-ids of META-INF/openejb-jar.xml instead.
 * Compiled with the module, not packed into its jar.
 */
package org.jboss.ejb3.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocalBinding {
    /** JNDI name JBoss bound the local view under. */
    String jndiBinding();
}
