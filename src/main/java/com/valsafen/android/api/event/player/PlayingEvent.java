package com.valsafen.android.api.event.player;

/** Sent when playback starts or resumes. */
public interface PlayingEvent extends PlayerEvent<PlayingEvent> {
  /**
   * The position at which playback started or resumed.
   */
  double getCurrentTime();
}
