package com.valsafen.android.core.player.track;

/** An audio quality in the JS core. */
public interface AudioQualityBridge extends QualityBridge {
  void setEventsListener(EventsListener listener);

  void destroy();

  boolean getAvailable();

  int getAverageBandwidth();

  int getBandwidth();

  int getUid();

  String getCodecs();

  String getId();

  String getLabel();

  Long getMaxAudioSamplingRate();

  Long getMinAudioSamplingRate();

  String getName();

  interface EventsListener {}
}
