package com.valsafen.android.api.ads;

/** What a server-side ad integration tells the player about its ads. */
public interface ServerSideAdIntegrationController {
  /** Adds an ad to the scheduled ads. */
  void scheduleAd(Ad ad);

  /** The ad starts playing. */
  void beginAd(Ad ad);

  /** The ad has ended: it is neither current nor scheduled any more. */
  void endAd(Ad ad);
}
