package com.valsafen.android.api.player.track.texttrack;

/** How far a text track's cues are loaded. */
public enum TextTrackReadyState {
  LOADED
}
