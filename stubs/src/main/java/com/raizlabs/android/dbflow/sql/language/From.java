// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.sql.language;

/** A SELECT or DELETE on the table of one model class. */
public class From<T> {

    private final Class<T> table;
    /** The selected columns; null for a DELETE. */
    private final String columns;

    From(Class<T> table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(table, columns, conditions);
    }
}
