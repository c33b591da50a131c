package com.valsafen.android.api.event.player;

/** Sent when data for the current position is loaded. */
public interface LoadedDataEvent extends PlayerEvent<LoadedDataEvent> {
  /**
   * The position whose data had just loaded.
   */
  double getCurrentTime();
}
