package com.valsafen.android.api.event.player;

/** Sent when the player can start playing. */
public interface CanPlayEvent extends PlayerEvent<CanPlayEvent> {
  /**
   * The position when the event was sent; it does not follow later playback.
   */
  double getCurrentTime();
}
