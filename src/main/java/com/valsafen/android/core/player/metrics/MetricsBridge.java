package com.valsafen.android.core.player.metrics;

/** Playback metrics of the JS core. */
public interface MetricsBridge {
  long getCorruptedVideoFrames();

  double getCurrentBandwidthEstimate();

  long getDroppedVideoFrames();

  long getTotalBytesLoaded();

  long getTotalVideoFrames();

  BufferedSegmentsBridge getBufferedSegments();
}
