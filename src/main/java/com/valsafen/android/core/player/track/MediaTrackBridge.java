package com.valsafen.android.core.player.track;

import java.util.List;

/** An audio or video track in the JS core. */
public interface MediaTrackBridge {
  void setEnabled(boolean enabled);

  void setEventsListener(EventsListener listener);

  void setTargetQualities(List<QualityBridge> qualities);

  void setTargetQuality(QualityBridge quality);

  void clearTargetQuality();

  boolean getEnabled();

  int getUid();

  QualityBridge getActiveQuality();

  String getId();

  String getKind();

  String getLabel();

  String getLanguage();

  List<QualityBridge> getQualities();

  List<QualityBridge> getTargetQuality();

  interface EventsListener {}
}
