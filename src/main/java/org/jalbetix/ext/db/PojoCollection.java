/*
 * Runtime type annotation listing the entity classes whose tables a helper creates and drops.
 */
package org.jalbetix.ext.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PojoCollection {
    Class[] classes() default {};
}
