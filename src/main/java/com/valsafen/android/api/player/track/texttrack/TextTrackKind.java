package com.valsafen.android.api.player.track.texttrack;

import java.util.Locale;

/** What a text track is for; toString gives the kind as a lower-case string. */
public enum TextTrackKind {
  SUBTITLES,
  CAPTIONS,
  DESCRIPTIONS,
  CHAPTERS,
  METADATA;

  @Override
  public String toString() {
    return name().toLowerCase(Locale.ROOT);
  }
}
