package com.valsafen.mediacodec.event;

/** Data arrived while playing at the given time (microseconds). */
public class ProgressEvent {
    public final long currentTime;

    public ProgressEvent(long currentTime) {
        this.currentTime = currentTime;
    }
}
