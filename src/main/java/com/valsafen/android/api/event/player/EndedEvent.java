package com.valsafen.android.api.event.player;

/** Sent when playback reaches the end. */
public interface EndedEvent extends PlayerEvent<EndedEvent> {
  /**
   * The position where playback ended.
   */
  double getCurrentTime();
}
