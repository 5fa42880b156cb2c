/*
 * Checked exception whose three constructors hand a message, a cause or both straight to
 * Exception, so callers must catch or declare it.
 */
package cn.com.renrano.qiluyidian.libs.xutildata.exception;

/**
 * A database operation of DbUtils failed.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
