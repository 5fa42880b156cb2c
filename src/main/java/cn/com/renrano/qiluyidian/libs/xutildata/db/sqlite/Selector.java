package cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite;

/**
 * A query on the table of an entity class: Selector.from(X.class).where("id", "=", id).
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The conditions, or null for all rows. */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
