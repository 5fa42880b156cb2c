package cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A WHERE condition "column op value". The value is never put into the SQL text: it becomes a
 * "?" with its value in {@link #getArgs()}; the column must be a plain name and op one of
 * =, ==, !=, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;=, LIKE, NOT LIKE, IS, IS NOT.
 */
public class WhereBuilder {

    private static final Set<String> OPERATORS = new HashSet<String>(Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IS", "IS NOT"));
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final String sql;
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder(String columnName, String op, Object value) {
        if (columnName == null || !COLUMN.matcher(columnName).matches()) {
            throw new IllegalArgumentException("bad column name: " + columnName);
        }
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.US);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("bad operator: " + op);
        }
        StringBuilder sb = new StringBuilder();
        sb.append('"').append(columnName).append('"');
        if (value == null) {
            // comparing with NULL needs IS / IS NOT
            boolean equal = operator.equals("=") || operator.equals("==") || operator.equals("IS");
            sb.append(equal ? " IS NULL" : " IS NOT NULL");
        } else {
            sb.append(' ').append(operator).append(" ?");
            args.add(toArg(value));
        }
        sql = sb.toString();
    }

    /** e.g. b("newsTime", "<", 1000) */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    /** The text of a value as it is bound (booleans as 1/0, characters as their code). */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Character) {
            return String.valueOf((int) (Character) value);
        }
        return String.valueOf(value);
    }

    /** The condition with its "?" placeholder (without "WHERE"). */
    @Override
    public String toString() {
        return sql;
    }

    /** The values of the placeholders, in order. */
    public List<String> getArgs() {
        return Collections.unmodifiableList(args);
    }
}
