/*
 * Runtime field annotation linking a field to another table; foreign must be given, while column
 * defaults to empty.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
	String column() default "";//本类中的列名
	String foreign();//关联外部表表名(column)
}
