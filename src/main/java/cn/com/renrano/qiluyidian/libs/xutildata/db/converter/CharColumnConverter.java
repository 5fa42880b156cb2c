/*
 * Maps Character fields to INTEGER columns holding the char code, so 'A' is stored as 65 and read
 * back as 'A'; null stays null.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {

    @Override
    public Character getFieldValue(final Cursor cursor, int index) {
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
    }

    @Override
    public Character getFieldValue(final String fieldStringValue) {
        // Only the first character counts, so "xyz" gives 'x'; an empty or null string gives null.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
    }

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue) {
        return fieldValue == null ? null : (int) fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
