/*
 * Three event objects for caching tasks, each fixing its event type and returning the date and
 * data passed in. The progress event copies the task's progress when built, so it reports the
 * values of that moment even if the task updates its own record afterwards.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.task.CachingTaskErrorEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import com.valsafen.android.api.event.cache.task.CachingTaskProgressEvent
import com.valsafen.android.api.event.cache.task.CachingTaskStateChangeEvent
import com.valsafen.android.internal.caching.CachingTaskProgress
import java.util.Date

/** Progress of a caching task; copies the progress, since the task keeps changing its own. */
class CachingTaskProgressEventImpl(private val date: Date, progress: CachingTaskProgress) : CachingTaskProgressEvent {
    /**
     * The snapshot is taken here and the argument is not kept.
     */
    private val progress = CachingTaskProgress(progress)

    override fun getType(): EventType<CachingTaskProgressEvent> = CachingTaskEventTypes.PROGRESS

    override fun getDate(): Date = date

    override fun getBytesCached(): Long = progress.bytesCached

    override fun getPercentageCached(): Double = progress.percentageCached
}

/**
 * Tells that a caching task failed, with the error given.
 */
class CachingTaskErrorEventImpl(private val date: Date, private val error: CachingTaskError) : CachingTaskErrorEvent {
    override fun getType(): EventType<CachingTaskErrorEvent> = CachingTaskEventTypes.ERROR

    override fun getDate(): Date = date

    override fun getError(): CachingTaskError = error
}

/**
 * Tells that a caching task's status changed to the one given.
 */
class CachingTaskStateChangeEventImpl(private val date: Date, private val status: CachingTaskStatus) :
    CachingTaskStateChangeEvent {
    override fun getType(): EventType<CachingTaskStateChangeEvent> = CachingTaskEventTypes.STATE_CHANGE

    override fun getDate(): Date = date

    override fun getStatus(): CachingTaskStatus = status
}
