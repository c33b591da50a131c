package com.valsafen.android.internal.o2;

import com.valsafen.android.internal.m2.FormatSegment;

/**
 * One access unit of a track. Times are in microseconds: time is the decode time that orders the
 * buffer, pts the presentation time handed to the decoder.
 */
public class Sample {
    /**
     * Kept as given, not copied, so later changes by the caller show through.
     */
    private final byte[] data;
    private final long time;
    private final long pts;
    private final long duration;
    /**
     * Sync samples are the ones findSeekTime moves the read position to.
     */
    private final boolean sync;
    /**
     * The only mutable field; the pool sets it when the sample is buffered.
     */
    private FormatSegment format;

    public Sample(byte[] data, long time, long pts, long duration, boolean sync) {
        this.data = data;
        this.time = time;
        this.pts = pts;
        this.duration = duration;
        this.sync = sync;
    }

    /** The payload; H.264 NAL units carry start codes. Null for a FillerSample. */
    public byte[] getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public long getPts() {
        return pts;
    }

    public long getDuration() {
        return duration;
    }

    public int getSize() {
        // A null payload counts as size 0.
        return data == null ? 0 : data.length;
    }

    public boolean isSync() {
        return sync;
    }

    /** The format of the init segment this sample was parsed under; one instance per init. */
    public FormatSegment getFormat() {
        return format;
    }

    public void setFormat(FormatSegment format) {
        this.format = format;
    }
}
