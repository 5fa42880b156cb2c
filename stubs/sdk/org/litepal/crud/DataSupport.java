/**
 * Stand-in for LitePal's DataSupport (LitePal 1.x, not served on Maven Central): a small working
 * ORM over android.database.sqlite, with the members the app calls.
 * <ul>
 * <li>Database: "litepal.db" in the LitePalApplication's database dir (no litepal.xml is read).</li>
 * <li>Table: the model's simple class name in lower case, created on first use; columns are added
 * when the model gained fields since.</li>
 * <li>Columns: the non-static, non-transient fields of the model and its superclasses up to
 * DataSupport, of type int/long/short/byte/float/double/boolean/char (or boxed), String or Date,
 * in lower case; other field types (lists, objects) are not stored. A field named "id" (or "_id")
 * is the automatic row id: "id INTEGER PRIMARY KEY AUTOINCREMENT", written back on insert.</li>
 * <li>Conditions arrive as LitePal takes them: the first element is the where clause with "?"
 * placeholders, the rest are its arguments, bound by SQLite (a clause without "?" works too).</li>
 * </ul>
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class DataSupport {

    private static final String TAG = "LitePal";
    private static final String DB_NAME = "litepal.db";
    private static final Object LOCK = new Object();

    private static SQLiteDatabase sDatabase;
    private static Context sDatabaseContext;
    private static final Set<String> sCreatedTables = new HashSet<String>();
    private static final Map<Class<?>, Table> sTables = new HashMap<Class<?>, Table>();

    /** Row id once this object was saved or read; 0 while it is not stored. Not part of Gson output. */
    transient long baseObjId;

    /** Inserts this object, or updates its row when it was saved or read before. False when SQLite refuses (e.g. a unique column). */
    public boolean save() {
        synchronized (LOCK) {
            Table table = table(getClass());
            SQLiteDatabase db = database(table);
            try {
                if (baseObjId > 0) {
                    int rows = db.update(table.quotedName, table.values(this, false), "id = ?",
                            new String[]{String.valueOf(baseObjId)});
                    if (rows > 0) {
                        return true;
                    }
                }
                long id = db.insertOrThrow(table.quotedName, null, table.values(this, true));
                table.assignId(this, id);
                return true;
            } catch (SQLException e) {
                Log.w(TAG, "save " + table.name + " failed: " + e.getMessage());
                return false;
            }
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            SQLiteDatabase db = database(table(collection.iterator().next().getClass()));
            db.beginTransaction();
            try {
                for (T model : collection) {
                    // In this stub, a row that SQLite refuses only makes save() log and return
                    // false. The transaction is still marked successful, so the other rows stay
                    // saved. LitePal 1.x instead throws a DataSupportException from saveAll and
                    // rolls back the whole collection.
                    model.save();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        synchronized (LOCK) {
            Table table = table(modelClass);
            return DatabaseUtils.queryNumEntries(database(table), table.quotedName,
                    clause(conditions), args(conditions)) > 0;
        }
    }

    public static int count(Class<?> modelClass) {
        synchronized (LOCK) {
            Table table = table(modelClass);
            return (int) DatabaseUtils.queryNumEntries(database(table), table.quotedName);
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LOCK) {
            Table table = table(modelClass);
            return database(table).delete(table.quotedName, clause(conditions), args(conditions));
        }
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        synchronized (LOCK) {
            Table table = table(modelClass);
            return database(table).update(table.quotedName, values, clause(conditions), args(conditions));
        }
    }

    /** The row with the smallest id, or null for an empty table. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, null, "id asc", "1", null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    /** Reads rows of modelClass; limit/offset are decimal strings or null. */
    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit, String offset) {
        synchronized (LOCK) {
            Table table = table(modelClass);
            String sqlLimit = limit;
            if (offset != null) {
                sqlLimit = offset + "," + (limit == null ? "-1" : limit);
            }
            List<T> result = new ArrayList<T>();
            Cursor cursor = database(table).query(table.quotedName, table.projection(),
                    clause(conditions), args(conditions), null, null, orderBy, sqlLimit);
            try {
                while (cursor.moveToNext()) {
                    result.add(modelClass.cast(table.read(cursor)));
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static Table table(Class<?> modelClass) {
        if (!DataSupport.class.isAssignableFrom(modelClass)) {
            throw new IllegalArgumentException(modelClass.getName() + " does not extend DataSupport");
        }
        Table table = sTables.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            sTables.put(modelClass, table);
        }
        return table;
    }

    /** The open database of the current application, with the table of {@code table} in place. */
    private static SQLiteDatabase database(Table table) {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || sDatabaseContext != context || !sDatabase.isOpen()) {
            if (sDatabase != null && sDatabase.isOpen()) {
                sDatabase.close();
            }
            sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sDatabaseContext = context;
            sCreatedTables.clear();
        }
        if (!sCreatedTables.contains(table.name)) {
            table.create(sDatabase);
            sCreatedTables.add(table.name);
        }
        return sDatabase;
    }

    /** Mapping of one model class to its table. */
    private static final class Table {
        final Class<?> modelClass;
        final String name;
        final String quotedName;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        final List<Field> idFields = new ArrayList<Field>();

        Table(Class<?> modelClass) {
            this.modelClass = modelClass;
            this.name = modelClass.getSimpleName().toLowerCase(Locale.US);
            this.quotedName = quote(name);
            Set<String> seen = new HashSet<String>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    String column = field.getName().toLowerCase(Locale.US);
                    if (column.equals("id") || column.equals("_id")) {
                        idFields.add(field);
                    } else if (seen.add(column)) {
                        fields.add(field);
                        columns.add(column);
                    }
                }
            }
        }

        void create(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(", ").append(quote(columns.get(i))).append(' ').append(sqlType(fields.get(i).getType()));
                Column annotation = fields.get(i).getAnnotation(Column.class);
                if (annotation != null && annotation.unique()) {
                    sql.append(" UNIQUE");
                }
            }
            db.execSQL(sql.append(')').toString());
            // a table made by an older model: add the columns it lacks
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + quotedName + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
                }
            } finally {
                cursor.close();
            }
            // In this stub, columns are only ever added. A column whose field was removed or
            // changed type stays as it is. LitePal drops or changes such columns when the version
            // in litepal.xml is raised.
            for (int i = 0; i < fields.size(); i++) {
                if (!existing.contains(columns.get(i))) {
                    db.execSQL("ALTER TABLE " + quotedName + " ADD COLUMN " + quote(columns.get(i)) + " "
                            + sqlType(fields.get(i).getType()));
                }
            }
        }

        String[] projection() {
            String[] projection = new String[columns.size() + 1];
            projection[0] = "id";
            for (int i = 0; i < columns.size(); i++) {
                projection[i + 1] = quote(columns.get(i));
            }
            return projection;
        }

        ContentValues values(Object model, boolean inserting) {
            ContentValues values = new ContentValues();
            try {
                for (int i = 0; i < fields.size(); i++) {
                    Field field = fields.get(i);
                    String key = quote(columns.get(i));
                    Object value = field.get(model);
                    if (value == null && inserting) {
                        Column annotation = field.getAnnotation(Column.class);
                        // In this stub, a defaultValue takes effect only as an insert value
                        // written by save(), because the CREATE TABLE above carries no DEFAULT
                        // clause. LitePal instead puts the default into the column definition as
                        // an SQL DEFAULT.
                        if (annotation != null && annotation.defaultValue().length() > 0) {
                            values.put(key, annotation.defaultValue());
                        }
                    } else if (value == null) {
                        values.putNull(key);
                    } else if (value instanceof Boolean) {
                        values.put(key, ((Boolean) value) ? 1 : 0);
                    } else if (value instanceof Float || value instanceof Double) {
                        values.put(key, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(key, ((Number) value).longValue());
                    } else if (value instanceof Date) {
                        values.put(key, ((Date) value).getTime());
                    } else {
                        values.put(key, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        void assignId(DataSupport model, long id) {
            model.baseObjId = id;
            try {
                for (Field field : idFields) {
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(model, (int) id);
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, id);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object read(Cursor cursor) {
            try {
                Constructor<?> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                DataSupport model = (DataSupport) constructor.newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    int index = i + 1;
                    if (!cursor.isNull(index)) {
                        fields.get(i).set(model, value(cursor, index, fields.get(i).getType()));
                    }
                }
                assignId(model, cursor.getLong(0));
                return model;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("LitePal cannot build " + modelClass.getName(), e);
            }
        }

        private static Object value(Cursor cursor, int index, Class<?> type) {
            if (type == int.class || type == Integer.class) return cursor.getInt(index);
            if (type == long.class || type == Long.class) return cursor.getLong(index);
            if (type == short.class || type == Short.class) return cursor.getShort(index);
            if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
            if (type == float.class || type == Float.class) return cursor.getFloat(index);
            if (type == double.class || type == Double.class) return cursor.getDouble(index);
            if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
            if (type == Date.class) return new Date(cursor.getLong(index));
            String text = cursor.getString(index);
            if (type == char.class || type == Character.class) return text.isEmpty() ? '\0' : text.charAt(0);
            return text;
        }

        private static String sqlType(Class<?> type) {
            if (type == String.class || type == char.class || type == Character.class) return "TEXT";
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class || type == Date.class) return "INTEGER";
            return null;
        }

        private static String quote(String identifier) {
            return "\"" + identifier + "\"";
        }
    }
}
