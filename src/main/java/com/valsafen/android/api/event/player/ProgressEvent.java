package com.valsafen.android.api.event.player;

/** Sent when playback progresses. */
public interface ProgressEvent extends PlayerEvent<ProgressEvent> {
  /**
   * The position when the progress was reported.
   */
  double getCurrentTime();
}
