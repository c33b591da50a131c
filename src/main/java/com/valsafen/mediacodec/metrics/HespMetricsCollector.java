package com.valsafen.mediacodec.metrics;

/** Process-wide playback metrics: the number of seeks and the playback rate in use. */
public final class HespMetricsCollector {
    private static final HespMetricsCollector COLLECTOR = new HespMetricsCollector();
    private int seekNumber;
    private double playbackRate = 1.0;

    private HespMetricsCollector() {
    }

    public static HespMetricsCollector getCollector() {
        return COLLECTOR;
    }

    public synchronized void increaseSeekNumber() {
        seekNumber++;
    }

    public synchronized void updatePlaybackRateMetrics(double rate) {
        playbackRate = rate;
    }
}
