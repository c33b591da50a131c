package com.valsafen.android.api.player;

/** How much of the source is loaded before playback is asked for. */
public enum PreloadType {
  /**
   * AUTO is the only value, so there is no other preload choice here.
   */
  AUTO
}
