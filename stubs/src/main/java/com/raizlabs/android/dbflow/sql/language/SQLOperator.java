// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition of a WHERE clause. */
public interface SQLOperator {

    /** Appends this condition's SQL to query, with a ? for each value it adds, in order, to args. */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
