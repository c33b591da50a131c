/*
 * Handle for caching one source offline. Calls to start, pause and remove drive it, while its
 * progress, status and errors are read from the getters or received as CachingTaskEvent events.
 */
package com.valsafen.android.api.cache;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.cache.task.CachingTaskEvent;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;

/**
 * Caches a source for offline playback and reports its progress, status and errors as events.
 */
public interface CachingTask extends EventDispatcher<CachingTaskEvent<?>> {
    String getId();

    SourceDescription getSource();

    CachingParameters getParameters();

    /**
     * This is the same CachingTaskError type that a CachingTaskErrorEvent carries.
     */
    CachingTaskError getError();

    Integer getProgressNotificationId();

    Integer getStatusNotificationId();

    long getBytes();

    long getBytesCached();

    TimeRanges getCached();

    double getDuration();

    double getPercentageCached();

    double getSecondsCached();

    CachingTaskStatus getStatus();

    CachingTaskLicense license();

    void pause();

    void remove();

    void start();
}
