package com.valsafen.android.internal.o2;

import com.valsafen.android.internal.m2.SampleParser;

import java.nio.ByteBuffer;

/**
 * One appended chunk of a track, with the id of its callback and a timestamp offset in
 * microseconds. Null data marks the end of the stream.
 */
public class MediaSegment {
    private final int callbackId;
    private final ByteBuffer data;
    private final long timestamp;

    public MediaSegment(int callbackId, ByteBuffer data, long timestamp) {
        this.callbackId = callbackId;
        // Held, not copied, so position changes made by the parser are seen by every holder.
        this.data = data;
        this.timestamp = timestamp;
    }

    public int getCallbackId() {
        return callbackId;
    }

    /** The bytes from position to limit; the parser moves the position past a leading init. */
    public ByteBuffer getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEndOfStream() {
        return data == null;
    }

    public boolean isInitSegment() {
        // Decided by class, not content: a plain MediaSegment whose data starts with a moov still
        // returns false.
        return this instanceof InitSegment;
    }

    /** A copy of the leading init part alone with callback id 0, or null when it has none. */
    public InitSegment getInitSegment() {
        // A fresh parser on each call, so no other parser's state changes, and the data's position
        // is not moved.
        return new SampleParser().extractInitSegment(this);
    }
}
