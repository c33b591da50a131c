/*
 * Schedules ads, lists the scheduled and current ads, and dispatches AdEvent events; server-side
 * integrations register under an id with a factory.
 */
package com.valsafen.android.api.ads;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.ads.AdEvent;
import com.valsafen.android.api.source.addescription.AdDescription;
import java.util.List;

/** The player's ads: client-side integrations and server-side (SSAI) integrations together. */
public interface Ads extends EventDispatcher<AdEvent<?>> {
  void schedule(AdDescription adDescription);

  List<Ad> getScheduledAds();

  AdBreak getCurrentAdBreak();

  List<Ad> getCurrentAds();

  boolean isPlaying();

  /**
   * The factory builds a handler from a controller that takes scheduleAd, beginAd and endAd calls.
   */
  void registerServerSideIntegration(String integrationId, ServerSideAdIntegrationFactory integrationFactory);

  void skip();

  Omid getOmid();
}
