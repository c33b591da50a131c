package com.valsafen.android.api.event.player;

/** Sent when the media is emptied. */
public interface EmptiedEvent extends PlayerEvent<EmptiedEvent> {
  /**
   * The position when the media was emptied.
   */
  double getCurrentTime();
}
