package com.valsafen.android.internal.o2;

import java.nio.ByteBuffer;

/** A segment that starts with the track's init (ftyp/moov); media may follow it. */
public class InitSegment extends MediaSegment {
    public InitSegment(int callbackId, ByteBuffer data, long timestamp) {
        // No state of its own. isInitSegment tells it apart by its type alone.
        super(callbackId, data, timestamp);
    }
}
