/*
 * Constant event types for listening to a caching task's progress, failures and status changes.
 */
package com.valsafen.android.api.event.cache.task;

import com.valsafen.android.api.event.EventType;

/**
 * The types of caching task events.
 */
public final class CachingTaskEventTypes {
    public static final EventType<CachingTaskProgressEvent> PROGRESS = new EventType<>("progress");
    public static final EventType<CachingTaskErrorEvent> ERROR = new EventType<>("error");
    public static final EventType<CachingTaskStateChangeEvent> STATE_CHANGE = new EventType<>("statechange");

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private CachingTaskEventTypes() {
    }
}
