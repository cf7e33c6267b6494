// Stand-in for the unserved DBFlow 4.x library (com.raizlabs.android.dbflow), written from the
// app's calls and from what its two hand-kept *_Table classes override and call.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the application context and, for each model class, the table adapter that maps it. The
 * tables are the adapters passed to {@link #init}; each belongs to the database it was built with.
 */
public final class FlowManager {

    private static volatile Context context;
    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new ConcurrentHashMap<>();

    private FlowManager() {
    }

    /** Keeps the application context and registers each adapter with its model class and its database. */
    public static void init(Context context, ModelAdapter<?>... adapters) {
        // Unlike DBFlow, whose init finds its generated database holder by itself, this stub knows
        // only the adapters passed here; a class left out makes getModelAdapter throw.
        FlowManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (ModelAdapter<?> adapter : adapters) {
            adapter.getDatabaseDefinition().addModelAdapter(adapter);
            modelAdapters.put(adapter.getModelClass(), adapter);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context, ModelAdapter...) was not called");
        }
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(modelClass);
        if (adapter == null) {
            throw new IllegalArgumentException("No table registered for " + modelClass.getName()
                    + "; pass its _Table adapter to FlowManager.init");
        }
        return adapter;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> modelClass) {
        return getModelAdapter(modelClass).getDatabaseDefinition().getWritableDatabase();
    }
}
