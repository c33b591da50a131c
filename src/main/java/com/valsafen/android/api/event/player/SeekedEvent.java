package com.valsafen.android.api.event.player;

/** Sent when a seek completes. */
public interface SeekedEvent extends PlayerEvent<SeekedEvent> {
  /**
   * The position the seek landed on.
   */
  double getCurrentTime();
}
