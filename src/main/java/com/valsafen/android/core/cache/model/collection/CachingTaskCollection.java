package com.valsafen.android.core.cache.model.collection;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.core.cache.model.CachingTaskEntry;
import com.valsafen.android.internal.timerange.TimeRangesFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored caching tasks: one JSON entry per task id, written through on every change.
 */
public class CachingTaskCollection {
    private final SharedPreferences preferences;
    /** The cached ranges are stored as the TimeRangesFactory that holds them, and read back as one. */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(TimeRanges.class,
            (JsonDeserializer<TimeRanges>) (json, type, context) -> context.deserialize(json, TimeRangesFactory.class)).create();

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

    /** Every stored entry, as it was last written. */
    public synchronized List<CachingTaskEntry> getAll() {
        List<CachingTaskEntry> entries = new ArrayList<>();
        for (Object json : preferences.getAll().values()) {
            entries.add(gson.fromJson((String) json, CachingTaskEntry.class));
        }
        return entries;
    }
}
