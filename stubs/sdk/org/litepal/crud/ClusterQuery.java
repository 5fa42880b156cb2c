/**
 * Stand-in for LitePal's ClusterQuery (LitePal 1.x, not served on Maven Central): collects the
 * where conditions, order, limit and offset of a query and runs it with find(), through the
 * stand-in DataSupport.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] mConditions;
    String mOrderBy;
    String mLimit;
    String mOffset;

    ClusterQuery() {
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, mConditions, mOrderBy, mLimit, mOffset);
    }
}
