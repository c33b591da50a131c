package com.valsafen.android.api.ads;

import java.util.List;

/** An ad played through Google IMA, with its VAST fields. */
public interface GoogleImaAd extends Ad {
  /**
   * The IMA SDK's own Ad object, for fields this interface does not expose.
   */
  com.google.ads.interactivemedia.v3.api.Ad getImaAd();

  List<UniversalAdId> getUniversalAdIds();

  List<String> getWrapperAdSystems();

  String getCustomIntegration();

  String getCreativeId();

  String getAdSystem();

  int getVastMediaBitrate();

  String getTraffickingParameters();

  /**
   * The wrapper lists hold one entry per VAST wrapper the ad went through.
   */
  List<String> getWrapperAdIds();

  List<String> getWrapperCreativeIds();
}
