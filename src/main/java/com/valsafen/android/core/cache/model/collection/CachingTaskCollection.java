package com.valsafen.android.core.cache.model.collection;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valsafen.android.core.cache.model.CachingTaskEntry;

/**
 * The stored caching tasks: one JSON entry per task id, written through on every change.
 */
public class CachingTaskCollection {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CachingTaskCollection(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Adds the entry, or replaces the one stored for the same task id.
     */
    public synchronized void add(CachingTaskEntry entry) {
        preferences.edit().putString(entry.getId(), gson.toJson(entry)).apply();
    }

    public synchronized void remove(String taskId) {
        preferences.edit().remove(taskId).apply();
    }
}
