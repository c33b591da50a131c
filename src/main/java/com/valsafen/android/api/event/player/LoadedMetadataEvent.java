package com.valsafen.android.api.event.player;

/** Sent when the metadata is loaded. */
public interface LoadedMetadataEvent extends PlayerEvent<LoadedMetadataEvent> {
  /**
   * The position when the metadata finished loading.
   */
  double getCurrentTime();
}
