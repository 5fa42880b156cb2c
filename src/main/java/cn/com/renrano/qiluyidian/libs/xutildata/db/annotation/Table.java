/*
 * Runtime annotation for classes, with an optional name and an optional execAfterTableCreated
 * statement string, both empty by default.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";

    String execAfterTableCreated() default "";
}
