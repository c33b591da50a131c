package com.valsafen.android.api.player.track.texttrack;

/** The format of a text track. */
public enum TextTrackType {
  NONE
}
