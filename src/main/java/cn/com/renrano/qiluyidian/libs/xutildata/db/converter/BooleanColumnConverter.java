/*
 * Maps Boolean fields to INTEGER columns, storing true as 1 and false as 0, with null kept as null
 * in both directions.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

    @Override
    public Boolean getFieldValue(final Cursor cursor, int index) {
        // Any stored integer other than 1, such as 2, reads back as false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFieldValue(final String fieldStringValue) {
        // A one-character string is compared with "1", so "1" gives true and "t" false; longer
        // strings go through Boolean.valueOf, so "TRUE" gives true and "yes" false.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean.valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : (fieldValue ? 1 : 0);
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
