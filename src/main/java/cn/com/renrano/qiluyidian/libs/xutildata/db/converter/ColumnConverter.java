/*
 * Generic two-way mapping between a field type T and a column: it reads from a Cursor or a string,
 * produces a column value, and reports the column type.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.converter;

import android.database.Cursor;

import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
    T getFieldValue(final Cursor cursor, int index);
    T getFieldValue(final String fieldStringValue);
    Object fieldValue2ColumnValue(T fieldValue);
    ColumnDbType getColumnDbType();
}
