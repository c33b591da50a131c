package com.valsafen.android.core.player.track;

/** A list of media tracks in the JS core. */
public interface MediaTrackListBridge {
  MediaTrackBridge getItem(int index);

  void setEventsListener(EventsListener listener);

  int getLength();

  interface EventsListener {}
}
