/*
 * Maps annotated entity classes to SQLite tables by reflection and runs saves, lookups, counts and
 * deletes on them. create returns one shared instance per database name and runs the version
 * check. Every operation then goes through table(), which builds and caches a TableInfo per class.
 * Saves go on to createTableIfNotExist, while reads and deletes use tableExists, and both record
 * tables known to exist in createdTables. TableInfo holds the ordered columns, and each ColumnInfo
 * moves one field between the entity and ContentValues or a Cursor. The public operations are
 * synchronized on the instance, and create on the class, so the caches are not changed by two
 * threads at once.
 */
package cn.com.renrano.qiluyidian.libs.xutildata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Column;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Id;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NoAutoIncrement;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.NotNull;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Table;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Transient;
import cn.com.renrano.qiluyidian.libs.xutildata.db.annotation.Unique;
import cn.com.renrano.qiluyidian.libs.xutildata.db.converter.BooleanColumnConverter;
import cn.com.renrano.qiluyidian.libs.xutildata.db.converter.CharColumnConverter;
import cn.com.renrano.qiluyidian.libs.xutildata.db.converter.ColumnConverter;
import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.ColumnDbType;
import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.Selector;
import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.WhereBuilder;
import cn.com.renrano.qiluyidian.libs.xutildata.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A small object store on SQLite for entity classes described by the annotations in
 * db.annotation: {@code @Table(name)} names the table (default: the class name with "_" for "."),
 * {@code @Id} marks the key field ({@code @NoAutoIncrement}: the app sets it; otherwise an
 * integer key numbered by SQLite), {@code @Column(column)} names a column (default: the field
 * name), {@code @Transient}, static and transient fields are not stored. Field types: String,
 * int/long/short/byte, float/double, boolean and char (through the converters in db.converter),
 * byte[]. A table is created the first time its class is used. Every value goes to SQLite as a
 * bound argument, never inside the SQL text.
 */
public class DbUtils {

    /**
     * Instances keyed by database name, read and written only inside the class-locked create.
     */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    /**
     * Table and column names must be a letter or underscore followed by letters, digits or
     * underscores. Names are put into SQL text, so this check, together with quoted(), keeps each
     * name a plain identifier.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final DaoConfig config;
    private final SQLiteDatabase database;
    /**
     * Reflected mappings, one per entity class, built on first use by table().
     */
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();
    /**
     * Names of tables known to exist, so tableExists can skip the sqlite_master query. The set is
     * cleared after a version change.
     */
    private final Set<String> createdTables = new HashSet<String>();

    /**
     * Where the database lives and how it is upgraded.
     */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            // The application context is kept when there is one, so a cached instance does not
            // refer to a shorter-lived context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            // A null or empty name is ignored, and the previous name stays.
            if (!TextUtils.isEmpty(dbName)) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    /**
     * Called once when the database on the device has an older version than the config.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(DaoConfig config) {
        this.config = config;
        this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    /**
     * The store of that database (one per database name and application), opened and, if needed, upgraded.
     */
    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = INSTANCES.get(config.getDbName());
        // A cached instance is reused only if it was made with the same context object. Otherwise
        // a new one is opened and replaces it in the map.
        if (db == null || db.config.getContext() != config.getContext()) {
            db = new DbUtils(config);
            INSTANCES.put(config.getDbName(), db);
        }
        // The check also runs when an instance is reused, so a config with a different version
        // updates a database that is already open.
        db.checkVersion();
        return db;
    }

    private void checkVersion() {
        int oldVersion = database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion == newVersion) {
            return;
        }
        // An old version of 0 means a fresh file, whose tables are created on first use rather
        // than through the listener. The listener is also called when the config version is lower,
        // with oldVersion greater than newVersion. Without a listener, only the stored version
        // changes.
        if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
            config.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
        }
        // The version is stored only after the listener returns. If the listener throws, the old
        // version stays and the next create calls the listener again.
        database.setVersion(newVersion);
        synchronized (this) {
            // Known tables are forgotten because the listener may have changed them. Each table is
            // then checked against sqlite_master again on its next use.
            createdTables.clear();
        }
    }

    // ------------------------------------------------------------------ operations

    /**
     * Stores the entity: inserts it, or replaces the row with the same key. An auto-numbered key
     * that is not set yet is filled in with the new row's number.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        TableInfo table = table(entity.getClass());
        // Saving is where a table first comes into existence; the read and delete operations never
        // create one.
        createTableIfNotExist(table);
        try {
            ContentValues values = table.toContentValues(entity);
            // A key counts as unset when it is null or 0. For an auto-numbered key, the column is
            // removed so SQLite picks the next number; insertOrThrow returns it and setNumber
            // writes it back to the entity. For example, a new entity with id 0 in a table whose
            // highest key so far is 41 ends up with id 42.
            if (table.id.autoIncrement && table.id.isUnset(entity)) {
                values.remove(table.id.name);
                long rowId = database.insertOrThrow(quoted(table.name), null, values);
                table.id.setNumber(entity, rowId);
            } else {
                // When the key is present, CONFLICT_REPLACE removes any row that clashes on the
                // key or on a UNIQUE column, then inserts this one. That makes the insert act as
                // an update.
                database.insertWithOnConflict(quoted(table.name), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (RuntimeException e) {
            // Android reports SQL errors as unchecked exceptions; they are wrapped in the checked
            // DbException with the table name.
            throw new DbException("saveOrUpdate " + table.name + " failed", e);
        }
    }

    /**
     * The entity with that key, or null.
     */
    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        // If the table is missing, nothing was ever saved, so null is returned without creating
        // the table.
        if (idValue == null || !tableExists(table)) {
            return null;
        }
        // Looks up the key column with a limit of 1, so at most one row is read.
        List<T> list = query(entityType, table, WhereBuilder.b(table.id.name, "=", idValue), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first entity the selector matches, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        // The selector's entity type chooses the table. The unchecked cast depends on the caller's
        // T matching that type.
        Class<T> entityType = (Class<T>) selector.getEntityType();
        TableInfo table = table(entityType);
        if (!tableExists(table)) {
            return null;
        }
        List<T> list = query(entityType, table, selector.getWhereBuilder(), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All stored entities of that class (an empty list when there are none).
     */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        TableInfo table = table(entityType);
        if (!tableExists(table)) {
            return new ArrayList<T>();
        }
        // A limit of -1 means no LIMIT clause, so every row is mapped.
        return query(entityType, table, null, -1);
    }

    /**
     * Number of rows the selector matches.
     */
    public synchronized long count(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType());
        if (!tableExists(table)) {
            return 0;
        }
        WhereBuilder where = selector.getWhereBuilder();
        // The condition's text goes into the SQL, and its arguments are bound through rawQuery.
        // Without a condition, every row is counted.
        String sql = "SELECT COUNT(*) FROM " + quoted(table.name) + (where == null ? "" : " WHERE " + where);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, where == null ? null : where.getArgs().toArray(new String[0]));
            // COUNT(*) returns a single row; the 0 fallback covers only a cursor with no rows.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException("count " + table.name + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the rows that match the condition (all rows when it is null).
     */
    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        // If the table does not exist there is nothing to delete, and the table is not created.
        if (!tableExists(table)) {
            return;
        }
        try {
            // Given a null whereClause, SQLiteDatabase.delete removes every row in the table.
            database.delete(quoted(table.name), whereBuilder == null ? null : whereBuilder.toString(),
                    whereBuilder == null ? null : whereBuilder.getArgs().toArray(new String[0]));
        } catch (RuntimeException e) {
            throw new DbException("delete from " + table.name + " failed", e);
        }
    }

    /**
     * Deletes the row with that key.
     */
    public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        // A null key returns early. table() runs first, so a class with no key field still fails
        // with DbException.
        if (idValue == null) {
            return;
        }
        delete(entityType, WhereBuilder.b(table.id.name, "=", idValue));
    }

    // ------------------------------------------------------------------ internals

    private <T> List<T> query(Class<T> entityType, TableInfo table, WhereBuilder where, int limit) throws DbException {
        // Builds SELECT * on the quoted table, an optional WHERE with bound arguments, and an
        // optional LIMIT. findById passes a key condition and 1, giving at most one row.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quoted(table.name));
        String[] args = null;
        if (where != null) {
            sql.append(" WHERE ").append(where);
            args = where.getArgs().toArray(new String[0]);
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql.toString(), args);
            // Each row becomes a new entity. Columns with no matching field are skipped inside
            // fromCursor.
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(entityType, cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException("query " + table.name + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * If building a mapping throws, nothing is cached, so the same DbException repeats on every
     * call for that class.
     */
    private TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            tables.put(entityType, table);
        }
        return table;
    }

    private boolean tableExists(TableInfo table) throws DbException {
        // Known tables are answered from the set, and a positive answer from sqlite_master is
        // remembered. A negative answer is not remembered, so a table created later is still
        // found.
        if (createdTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = null;
        try {
            // The table name is bound as an argument. sqlite_master stores it without the quotes
            // that quoted() adds.
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.name});
            boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (exists) {
                createdTables.add(table.name);
            }
            return exists;
        } catch (RuntimeException e) {
            throw new DbException("table check failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        if (tableExists(table)) {
            return;
        }
        // The key column always comes first, followed by the other columns in TableInfo order. For
        // an auto-numbered key named id, the text starts with "id" INTEGER PRIMARY KEY
        // AUTOINCREMENT.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoted(table.name)).append(" (");
        sql.append(quoted(table.id.name)).append(' ');
        // Only an auto-numbered key gets INTEGER PRIMARY KEY AUTOINCREMENT, which makes it the
        // rowid that insertOrThrow returns. Any other key takes its field's column type.
        if (table.id.autoIncrement) {
            sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sql.append(table.id.dbType).append(" PRIMARY KEY");
        }
        for (ColumnInfo column : table.columns.values()) {
            // The key was already written at the start, so it is skipped here to avoid declaring
            // the column twice.
            if (column == table.id) {
                continue;
            }
            sql.append(", ").append(quoted(column.name)).append(' ').append(column.dbType);
            if (column.unique) {
                sql.append(" UNIQUE");
            }
            if (column.notNull) {
                sql.append(" NOT NULL");
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
            // The statement from @Table's execAfterTableCreated runs right after the table is
            // created and not on later saves. A failure is reported like a failed create.
            String after = table.execAfterCreated;
            if (!TextUtils.isEmpty(after)) {
                database.execSQL(after);
            }
            // The table is recorded only after both statements succeed, so a failure leads to a
            // new attempt on the next save.
            createdTables.add(table.name);
        } catch (RuntimeException e) {
            throw new DbException("create table " + table.name + " failed", e);
        }
    }

    /**
     * Double quotes make the name an identifier, so a name that is also an SQL keyword still
     * works. NAME already rejects names that contain quotes.
     */
    private static String quoted(String name) {
        return "\"" + name + "\"";
    }

    /** How an entity class maps to its table. */
    private static class TableInfo {
        final String name;
        final String execAfterCreated;
        final LinkedHashMap<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();
        /**
         * Not final because it is set inside the field loop or by the name-based fallback.
         */
        ColumnInfo id;

        TableInfo(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            // The default name is the full class name with dots and $ replaced by underscores; for
            // example, a.b.Outer$Inner becomes a_b_Outer_Inner.
            String tableName = table != null && !TextUtils.isEmpty(table.name())
                    ? table.name() : type.getName().replace('.', '_').replace('$', '_');
            if (!NAME.matcher(tableName).matches()) {
                throw new DbException("bad table name: " + tableName);
            }
            name = tableName;
            execAfterCreated = table == null ? null : table.execAfterTableCreated();
            // Walks from the class up through its superclasses, so inherited fields are stored
            // too. Subclass fields come first in column order.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    ColumnInfo column = ColumnInfo.create(field);
                    if (column == null) {
                        continue;
                    }
                    // When a subclass field and a superclass field map to the same column name,
                    // the subclass field wins because it is seen first.
                    if (columns.containsKey(column.name)) {
                        continue;
                    }
                    columns.put(column.name, column);
                    // If several stored fields carry @Id, the last one added becomes the key.
                    if (field.isAnnotationPresent(Id.class)) {
                        id = column;
                    }
                }
            }
            if (id == null) {
                // like xUtils: a field named "id" or "_id" is the key
                id = columns.get("id") != null ? columns.get("id") : columns.get("_id");
                if (id != null) {
                    // create() sets autoIncrement only for @Id fields, so a key found by name gets
                    // it here. It is true for an int or long key, boxed or not, that lacks
                    // @NoAutoIncrement.
                    id.autoIncrement = id.isInteger() && !id.field.isAnnotationPresent(NoAutoIncrement.class);
                }
            }
            // Every mapped class needs a key, because saveOrUpdate, findById and deleteById all
            // depend on it.
            if (id == null) {
                throw new DbException(type.getName() + " has no @Id field");
            }
        }

        /**
         * Every column is put, the key included. saveOrUpdate removes the key again when SQLite is
         * to number it.
         */
        ContentValues toContentValues(Object entity) throws DbException {
            ContentValues values = new ContentValues();
            for (ColumnInfo column : columns.values()) {
                column.put(values, entity);
            }
            return values;
        }

        <T> T fromCursor(Class<T> type, Cursor cursor) throws DbException {
            T entity;
            try {
                // Entities are built through the no-argument constructor, which may be private
                // since setAccessible is called.
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException(type.getName() + " needs a constructor without arguments", e);
            }
            // Columns are matched by name. Extra table columns are ignored, and fields with no
            // column keep whatever the constructor set.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                ColumnInfo column = columns.get(cursor.getColumnName(i));
                if (column != null) {
                    column.read(entity, cursor, i);
                }
            }
            return entity;
        }
    }

    /** How one field maps to its column. */
    private static class ColumnInfo {
        private static final BooleanColumnConverter BOOLEAN = new BooleanColumnConverter();
        private static final CharColumnConverter CHAR = new CharColumnConverter();

        final Field field;
        final String name;
        final ColumnDbType dbType;
        final boolean unique;
        final boolean notNull;
        /**
         * Not final because TableInfo sets it for a key found by name.
         */
        boolean autoIncrement;

        private ColumnInfo(Field field, String name, ColumnDbType dbType) {
            this.field = field;
            this.name = name;
            this.dbType = dbType;
            this.unique = field.isAnnotationPresent(Unique.class);
            this.notNull = field.isAnnotationPresent(NotNull.class);
            // Lets get, set and setNumber reach private fields.
            field.setAccessible(true);
        }

        static ColumnInfo create(Field field) throws DbException {
            // Fields of any other type are not stored and are skipped by returning null rather
            // than failing.
            ColumnDbType dbType = dbType(field.getType());
            if (dbType == null) {
                return null; // not a storable type
            }
            String name = null;
            Id id = field.getAnnotation(Id.class);
            Column column = field.getAnnotation(Column.class);
            // The name comes from @Id's column first, then @Column's column, then the field name.
            if (id != null && !TextUtils.isEmpty(id.column())) {
                name = id.column();
            } else if (column != null && !TextUtils.isEmpty(column.column())) {
                name = column.column();
            }
            if (name == null) {
                name = field.getName();
            }
            // A bad name fails while the mapping is built, before any SQL runs.
            if (!NAME.matcher(name).matches()) {
                throw new DbException("bad column name: " + name);
            }
            ColumnInfo info = new ColumnInfo(field, name, dbType);
            if (id != null) {
                info.autoIncrement = info.isInteger() && !field.isAnnotationPresent(NoAutoIncrement.class);
            }
            return info;
        }

        private static ColumnDbType dbType(Class<?> t) {
            if (t == String.class) {
                return ColumnDbType.TEXT;
            }
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class) {
                return ColumnDbType.INTEGER;
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return ColumnDbType.REAL;
            }
            if (t == boolean.class || t == Boolean.class) {
                // The column types for boolean and char fields come from their converters, which
                // also convert the values in put and read.
                return BOOLEAN.getColumnDbType();
            }
            if (t == char.class || t == Character.class) {
                return CHAR.getColumnDbType();
            }
            if (t == byte[].class) {
                return ColumnDbType.BLOB;
            }
            return null;
        }

        /**
         * Only int and long keys, boxed or not, are numbered by SQLite. Short and byte keys are
         * not.
         */
        boolean isInteger() {
            Class<?> t = field.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        boolean isUnset(Object entity) throws DbException {
            Object v = get(entity);
            // A null or any number equal to 0 counts as unset, so an entity whose key really is 0
            // is inserted as a new row.
            return v == null || (v instanceof Number && ((Number) v).longValue() == 0);
        }

        void setNumber(Object entity, long value) throws DbException {
            Class<?> t = field.getType();
            try {
                // The rowid is narrowed to int for int fields. Field.set unboxes the value when
                // the field is primitive.
                if (t == int.class || t == Integer.class) {
                    field.set(entity, (int) value);
                } else {
                    field.set(entity, value);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void put(ContentValues values, Object entity) throws DbException {
            Object v = get(entity);
            // A null field becomes SQL NULL. A primitive field is never null here.
            if (v == null) {
                values.putNull(name);
                return;
            }
            Class<?> t = field.getType();
            // Booleans and chars go through their converters first, and the result is then put
            // according to its own runtime type.
            if (t == boolean.class || t == Boolean.class) {
                v = BOOLEAN.fieldValue2ColumnValue((Boolean) v);
            } else if (t == char.class || t == Character.class) {
                v = CHAR.fieldValue2ColumnValue((Character) v);
            }
            if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Integer) {
                values.put(name, (Integer) v);
            } else if (v instanceof Long) {
                values.put(name, (Long) v);
            } else if (v instanceof Short) {
                values.put(name, (Short) v);
            } else if (v instanceof Byte) {
                values.put(name, (Byte) v);
            } else if (v instanceof Float) {
                values.put(name, (Float) v);
            } else if (v instanceof Double) {
                values.put(name, (Double) v);
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else {
                // Any other value is stored as its string form.
                values.put(name, String.valueOf(v));
            }
        }

        void read(Object entity, Cursor cursor, int index) throws DbException {
            Class<?> t = field.getType();
            Object v;
            // A NULL column leaves a primitive field at its constructor value, while a boxed field
            // is set to null.
            if (cursor.isNull(index)) {
                if (t.isPrimitive()) {
                    return; // keep the default value
                }
                v = null;
            } else if (t == String.class) {
                v = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                v = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                v = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                v = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                // Read as int and cast, so only the low 8 bits are kept: a stored 300 becomes 44.
                v = (byte) cursor.getInt(index);
            } else if (t == float.class || t == Float.class) {
                v = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                v = cursor.getDouble(index);
            } else if (t == boolean.class || t == Boolean.class) {
                v = BOOLEAN.getFieldValue(cursor, index);
            } else if (t == char.class || t == Character.class) {
                v = CHAR.getFieldValue(cursor, index);
            } else if (t == byte[].class) {
                v = cursor.getBlob(index);
            } else {
                // A field of any other type is left untouched.
                return;
            }
            // A converter that returns null for a primitive field also leaves it untouched, since
            // Field.set rejects null for primitives.
            if (v == null && t.isPrimitive()) {
                return;
            }
            try {
                field.set(entity, v);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
