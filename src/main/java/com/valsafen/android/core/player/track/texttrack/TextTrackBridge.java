package com.valsafen.android.core.player.track.texttrack;

import java.util.List;

/** A text track in the JS core. */
public interface TextTrackBridge {
  void setEventsListener(EventsListener listener);

  void setMode(String mode);

  int getReadyState();

  int getUid();

  boolean isForced();

  List<TextTrackCueBridge> getActiveCues();

  List<TextTrackCueBridge> getCues();

  String getId();

  String getInBandMetadataTrackDispatchType();

  String getKind();

  String getLabel();

  String getLanguage();

  String getMode();

  String getSource();

  String getType();

  interface EventsListener {}
}
