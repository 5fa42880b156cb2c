/*
 * Maps each of SQLite's four storage classes to the exact keyword that toString returns for use in
 * SQL text.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite;

/**
 * SQLite storage type of a column.
 */
public enum ColumnDbType {
    INTEGER("INTEGER"), REAL("REAL"), TEXT("TEXT"), BLOB("BLOB");

    private final String value;

    ColumnDbType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
