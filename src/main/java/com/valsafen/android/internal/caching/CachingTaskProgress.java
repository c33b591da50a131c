/*
 * A mutable record of a caching task's progress: byte counts, cached time ranges, duration,
 * percentage, cached seconds and status, each with a plain getter and setter and no checks between
 * them. The no-argument constructor starts it idle and empty. The copy constructor takes a
 * snapshot, which event objects keep so later changes to the source record do not reach them.
 */
package com.valsafen.android.internal.caching;

import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.internal.timerange.TimeRangesFactory;

/**
 * How far a caching task has come; shared by the task, its stored entry and its events.
 */
public class CachingTaskProgress {
    /**
     * Total size in bytes; 0 until set, like the other numbers.
     */
    private long bytes;
    private long bytesCached;
    private TimeRanges cached;
    private double duration;
    private double percentageCached;
    private double secondsCached;
    private CachingTaskStatus status;

    /**
     * A task that has not started: idle, nothing cached.
     */
    public CachingTaskProgress() {
        // Starts with an empty range set rather than null, so getCached has a value before any
        // progress is recorded.
        this.cached = TimeRangesFactory.empty();
        this.status = CachingTaskStatus.IDLE;
    }

    public CachingTaskProgress(CachingTaskProgress other) {
        this.bytes = other.bytes;
        this.bytesCached = other.bytesCached;
        // The ranges object itself is shared with the other record, not copied.
        this.cached = other.cached;
        this.duration = other.duration;
        this.percentageCached = other.percentageCached;
        this.secondsCached = other.secondsCached;
        this.status = other.status;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public long getBytesCached() {
        return bytesCached;
    }

    public void setBytesCached(long bytesCached) {
        this.bytesCached = bytesCached;
    }

    public TimeRanges getCached() {
        return cached;
    }

    public void setCached(TimeRanges cached) {
        this.cached = cached;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getPercentageCached() {
        return percentageCached;
    }

    public void setPercentageCached(double percentageCached) {
        this.percentageCached = percentageCached;
    }

    public double getSecondsCached() {
        return secondsCached;
    }

    public void setSecondsCached(double secondsCached) {
        this.secondsCached = secondsCached;
    }

    public CachingTaskStatus getStatus() {
        return status;
    }

    public void setStatus(CachingTaskStatus status) {
        this.status = status;
    }
}
