package com.valsafen.android.api.event.player;

/** Sent when the duration changes. */
public interface DurationChangeEvent extends PlayerEvent<DurationChangeEvent> {
  /**
   * The duration as it was when the event was sent.
   */
  double getDuration();
}
