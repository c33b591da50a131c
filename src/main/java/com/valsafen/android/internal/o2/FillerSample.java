package com.valsafen.android.internal.o2;

/** End-of-stream marker placed at the buffer end: no data, no duration, not sync, no format. */
public class FillerSample extends Sample {
    public FillerSample(long time) {
        // No payload, and pts equals time, so it sits exactly at the buffer end.
        super(null, time, time, 0, false);
    }
}
