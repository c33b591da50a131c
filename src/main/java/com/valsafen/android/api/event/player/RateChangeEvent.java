package com.valsafen.android.api.event.player;

/** Sent when the playback rate changes. */
public interface RateChangeEvent extends PlayerEvent<RateChangeEvent> {
  /**
   * Carries the new rate together with the time it changed.
   */
  double getCurrentTime();
  double getPlaybackRate();
}
