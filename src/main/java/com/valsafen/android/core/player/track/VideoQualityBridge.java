package com.valsafen.android.core.player.track;

/** A video quality in the JS core. */
public interface VideoQualityBridge extends QualityBridge {
  void setEventsListener(EventsListener listener);

  void destroy();

  boolean getAvailable();

  int getAverageBandwidth();

  int getBandwidth();

  double getFirstFrame();

  double getFrameRate();

  int getHeight();

  int getUid();

  int getWidth();

  String getCodecs();

  String getId();

  String getLabel();

  String getName();

  interface EventsListener {}
}
