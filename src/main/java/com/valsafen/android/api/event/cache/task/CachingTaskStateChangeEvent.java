package com.valsafen.android.api.event.cache.task;

import com.valsafen.android.api.cache.CachingTaskStatus;

/**
 * Sent when the status of a caching task changes.
 */
public interface CachingTaskStateChangeEvent extends CachingTaskEvent<CachingTaskStateChangeEvent> {
    /**
     * The status after the change.
     */
    CachingTaskStatus getStatus();
}
