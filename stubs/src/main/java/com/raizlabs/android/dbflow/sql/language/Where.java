// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT or DELETE with its WHERE conditions (joined by AND) and ORDER BY terms, run on the
 * database of the model's table with the condition values bound.
 */
public class Where<T> {

    private final Class<T> table;
    private final String columns;
    private final SQLOperator[] conditions;
    private final List<String> orderBy = new ArrayList<>();

    Where(Class<T> table, String columns, SQLOperator[] conditions) {
        this.table = table;
        this.columns = columns;
        this.conditions = conditions;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /** Runs a DELETE and returns null; for a SELECT returns its cursor, which the caller closes. */
    public FlowCursor query() {
        return query(FlowManager.getWritableDatabaseForTable(table), "");
    }

    public List<T> queryList() {
        return load("");
    }

    /** The first row, or null if none matches. */
    public T querySingle() {
        List<T> models = load(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    /** For SELECT COUNT(*): whether the count is above 0; for SELECT: whether any row matches. */
    public boolean hasData(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(wrapper, "")) {
            return cursor.moveToFirst() && (!Select.COUNT.equals(columns) || cursor.getLong(0) > 0);
        }
    }

    private List<T> load(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase(), limit)) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    private FlowCursor query(DatabaseWrapper wrapper, String limit) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(columns != null ? "SELECT " + columns + " FROM " : "DELETE FROM ")
                .append(FlowManager.getModelAdapter(table).getTableName());
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBy.get(i));
        }
        sql.append(limit);
        if (columns != null) {
            return wrapper.rawQuery(sql.toString(), args.toArray(new String[0]));
        }
        DatabaseStatement statement = wrapper.compileStatement(sql.toString());
        try {
            for (int i = 0; i < args.size(); i++) {
                statement.bindStringOrNull(i + 1, args.get(i));
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
        return null;
    }
}
