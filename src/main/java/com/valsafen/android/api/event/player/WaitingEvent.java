package com.valsafen.android.api.event.player;

/** Sent when playback waits for data. */
public interface WaitingEvent extends PlayerEvent<WaitingEvent> {
  /**
   * The position at which playback stalled for data.
   */
  double getCurrentTime();
}
