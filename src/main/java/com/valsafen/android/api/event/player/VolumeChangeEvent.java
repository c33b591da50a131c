package com.valsafen.android.api.event.player;

/** Sent when the volume changes. */
public interface VolumeChangeEvent extends PlayerEvent<VolumeChangeEvent> {
  /**
   * Gives the new volume together with the time of the change.
   */
  double getCurrentTime();
  double getVolume();
}
