package com.valsafen.android.internal.m2;

/**
 * One track of an init segment: durations in microseconds, the codec and its config, and the
 * fragment defaults from trex.
 */
public class TrackInfo {
    long id;
    long timescale;
    long duration;
    long mediaDuration;
    String mime;
    int width;
    int height;
    int sampleRate;
    int channels;
    /** Bytes in front of each H.264 NAL unit; 0 for other codecs. */
    int nalLengthSize;
    /** SPS (H.264) or AudioSpecificConfig (AAC); H.264 parameter sets carry start codes. */
    byte[] csd0;
    /** PPS (H.264). */
    byte[] csd1;
    long defaultDuration;
    long defaultSize;
    int defaultFlags;

    /** From tkhd; 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    /** From mdhd; 0 when unknown. */
    public long getMediaDuration() {
        return mediaDuration;
    }

    /** A count of timescale units in microseconds. */
    static long toUs(long value, long timescale) {
        // Whole units and the remainder are converted apart, so value * 1000000 is never formed.
        // 270000 at 90000 gives 3000000, and 45 at 90000 gives 500. A timescale of 0 throws
        // ArithmeticException.
        return value / timescale * 1000000L + value % timescale * 1000000L / timescale;
    }
}
