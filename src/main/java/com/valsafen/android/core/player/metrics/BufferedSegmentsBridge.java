package com.valsafen.android.core.player.metrics;

/** Counts of the buffered segments in the JS core. */
public interface BufferedSegmentsBridge {
  long getAmountOfBufferedAudioSegments();

  long getAmountOfBufferedVideoSegments();
}
