package com.valsafen.android.api.cache;

/**
 * The status of a caching task.
 */
public enum CachingTaskStatus {
    IDLE,
    LOADING,
    DONE,
    /**
     * The reason for ERROR is read with getError or from the error event.
     */
    ERROR,
    EVICTED
}
