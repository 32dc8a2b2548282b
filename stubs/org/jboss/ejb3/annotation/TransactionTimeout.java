/*
 * Stand-in for JBoss 5's org.jboss.ejb3.annotation.TransactionTimeout (jboss-ejb3-ext-api): the
 * registry serves no 1.x jar of it whose parent POM resolves. OpenEJB does not read it.
 * Compiled with the module, not packed into its jar.
 */
package org.jboss.ejb3.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TransactionTimeout {
    /** Timeout in seconds. */
    long value();
}
