package com.valsafen.android.api.event.cache.task;

import com.valsafen.android.api.cache.CachingTaskError;

/**
 * Sent when a caching task fails.
 */
public interface CachingTaskErrorEvent extends CachingTaskEvent<CachingTaskErrorEvent> {
    /**
     * Carries the code and message of the failure.
     */
    CachingTaskError getError();
}
