package com.valsafen.android.api.event.player;

/** Sent when playback pauses. */
public interface PauseEvent extends PlayerEvent<PauseEvent> {
  /**
   * The position at which playback paused.
   */
  double getCurrentTime();
}
