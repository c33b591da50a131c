package com.valsafen.android.core.player.track.texttrack;

/** A cue of a text track in the JS core. */
public interface TextTrackCueBridge {
  void setEndTime(double endTime);

  void setEventsListener(EventsListener listener);

  void setStartTime(double startTime);

  double getEndTime();

  double getStartTime();

  long getUid();

  String getContent();

  String getId();

  String getTrackType();

  interface EventsListener {}
}
