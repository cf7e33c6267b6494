// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * One column condition: "`column`=?" with its value bound, or "`column` IS NOT NULL". A null value
 * is written as NULL, so "=NULL" matches no row, as in SQL.
 */
public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final boolean hasValue;
    private final T value;

    public Operator(String columnName, String operation, boolean hasValue, T value) {
        this.columnName = columnName;
        this.operation = operation;
        this.hasValue = hasValue;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(columnName).append(operation);
        if (hasValue) {
            if (value == null) {
                query.append("NULL");
            } else {
                // Bound as text: a column of INTEGER affinity compares it as a number.
                query.append('?');
                // DBFlow writes the value into the SQL text as an escaped literal; this stub binds
                // it as a ? argument instead.
                args.add(String.valueOf(value));
            }
        }
    }
}
