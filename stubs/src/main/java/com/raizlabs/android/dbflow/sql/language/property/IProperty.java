// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.sql.language.property;

/** A column of a table. */
public interface IProperty {

    /** The quoted column name, as written in SQL. */
    String getQuery();
}
