/*
 * Memberless field annotation retained at runtime; only whether a field carries it can be checked.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {}
