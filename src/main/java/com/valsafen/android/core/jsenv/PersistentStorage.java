package com.valsafen.android.core.jsenv;

import android.content.Context;

import com.valsafen.android.core.cache.model.collection.CachingTaskCollection;

/**
 * Storage kept in the app's private preferences, so it outlives the process.
 */
public class PersistentStorage {
    private static final String CACHING_TASKS = "theo_caching_tasks";

    private final CachingTaskCollection cachingTasks;

    PersistentStorage(Context context) {
        this.cachingTasks = new CachingTaskCollection(context.getSharedPreferences(CACHING_TASKS, Context.MODE_PRIVATE));
    }

    public CachingTaskCollection getCachingTasks() {
        return cachingTasks;
    }
}
