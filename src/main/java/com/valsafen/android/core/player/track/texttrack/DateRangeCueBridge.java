package com.valsafen.android.core.player.track.texttrack;

/** A date-range cue (HLS EXT-X-DATERANGE) of a text track in the JS core. */
public interface DateRangeCueBridge extends TextTrackCueBridge {
  boolean isEndOnNext();

  String getAttributeClass();

  String getCustomAttributes();

  Double getDuration();

  Long getEndDate();

  Double getPlannedDuration();

  String getScte35Cmd();

  String getScte35In();

  String getScte35Out();

  Long getStartDate();
}
