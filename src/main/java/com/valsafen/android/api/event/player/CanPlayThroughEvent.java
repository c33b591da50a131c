package com.valsafen.android.api.event.player;

/** Sent when the player can play to the end without waiting. */
public interface CanPlayThroughEvent extends PlayerEvent<CanPlayThroughEvent> {
  /**
   * The position at the moment the event was sent.
   */
  double getCurrentTime();
}
