/*
 * Runtime field annotation with two required column names, valueColumn and targetColumn, both
 * given on every use.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
    String valueColumn();

    String targetColumn();
}
