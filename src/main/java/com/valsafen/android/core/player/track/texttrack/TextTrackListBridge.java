package com.valsafen.android.core.player.track.texttrack;

/** A list of text tracks in the JS core. */
public interface TextTrackListBridge {
  TextTrackBridge getItem(int index);

  void setEventsListener(EventsListener listener);

  int getLength();

  interface EventsListener {}
}
