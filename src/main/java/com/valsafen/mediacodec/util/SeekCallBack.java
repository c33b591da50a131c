package com.valsafen.mediacodec.util;

/** Told by the synchronizer when a seek has finished on every track. */
public interface SeekCallBack {
    /**
     * timeUs is the position, in microseconds, where the seek ended.
     */
    void onSeekCompleted(long timeUs);
}
