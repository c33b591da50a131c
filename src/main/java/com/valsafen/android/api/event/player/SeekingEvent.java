package com.valsafen.android.api.event.player;

/** Sent when a seek starts. */
public interface SeekingEvent extends PlayerEvent<SeekingEvent> {
  /**
   * The position when the seek began.
   */
  double getCurrentTime();
}
