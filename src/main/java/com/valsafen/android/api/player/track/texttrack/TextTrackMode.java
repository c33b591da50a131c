package com.valsafen.android.api.player.track.texttrack;

/** Whether a text track is shown. */
public enum TextTrackMode {
  DISABLED,
  SHOWING
}
