// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One database file, "{name}.db", holding the tables of the adapters registered with it. It is
 * opened on first use; a new file gets each table from its adapter's getCreationQuery().
 */
public class DatabaseDefinition {

    private final String name;
    private final int version;
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private DatabaseWrapper writableDatabase;

    public DatabaseDefinition(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getDatabaseName() {
        return name;
    }

    public int getDatabaseVersion() {
        return version;
    }

    synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        if (!modelAdapters.contains(adapter)) {
            modelAdapters.add(adapter);
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (writableDatabase == null) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(FlowManager.getContext(), name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // No migrations: tables added since the old version are created, existing ones kept.
                    createTables(db);
                }
            };
            writableDatabase = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return writableDatabase;
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            db.execSQL(adapter.getCreationQuery());
        }
    }
}
