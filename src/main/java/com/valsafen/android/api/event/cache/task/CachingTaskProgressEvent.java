package com.valsafen.android.api.event.cache.task;

/**
 * Sent when more of the source is cached; holds the values as they were then.
 */
public interface CachingTaskProgressEvent extends CachingTaskEvent<CachingTaskProgressEvent> {
    /**
     * Read from the event rather than the task to get the value as it was when sent.
     */
    long getBytesCached();

    double getPercentageCached();
}
