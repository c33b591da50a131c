package com.valsafen.android.core.cache.model;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.caching.CachingTaskProgress;

/**
 * What is stored of a caching task: its ids, source, parameters and progress.
 */
public class CachingTaskEntry {
    private final String key;
    private final String id;
    private final SourceDescription source;
    private final CachingParameters parameters;
    private final CachingTaskProgress progress;

    public CachingTaskEntry(String key, String id, SourceDescription source, CachingParameters parameters,
                            CachingTaskProgress progress) {
        this.key = key;
        this.id = id;
        this.source = source;
        this.parameters = parameters;
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public SourceDescription getSource() {
        return source;
    }

    public CachingParameters getParameters() {
        return parameters;
    }

    public CachingTaskProgress getProgress() {
        return progress;
    }
}
