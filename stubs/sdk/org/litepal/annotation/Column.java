/**
 * Stand-in for LitePal's @Column annotation (LitePal 1.x, not served on Maven Central). The
 * stand-in DataSupport honours unique (a UNIQUE column) and defaultValue (stored when the field is
 * null on insert).
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean unique() default false;

    String defaultValue() default "";
}
