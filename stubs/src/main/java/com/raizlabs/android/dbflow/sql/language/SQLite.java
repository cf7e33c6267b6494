// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.sql.language;

/** Entry points of the query builder. */
public final class SQLite {

    private SQLite() {
    }

    /** SELECT * ... */
    public static Select select() {
        return new Select("*");
    }

    /** SELECT COUNT(*) ... */
    public static Select selectCountOf() {
        return new Select(Select.COUNT);
    }

    /** DELETE ... */
    public static Delete delete() {
        return new Delete();
    }
}
