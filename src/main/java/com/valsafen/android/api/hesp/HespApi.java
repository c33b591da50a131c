package com.valsafen.android.api.hesp;

import org.json.JSONObject;

/** The HESP API of the player: live latency control and state of a HESP stream. */
public interface HespApi {
  /**
   * Takes HespApi.EventListener with no event type, unlike the generic dispatchers.
   */
  void addEventListener(EventListener listener);

  void removeEventListener(EventListener listener);

  void setLatency(HespLatencyConfiguration configuration);

  void goLive();

  boolean isLive();

  /**
   * A boxed Double, so the result may be null.
   */
  Double getCurrentLatency();

  Double getCurrentServerLiveTime();

  HespLatencyConfiguration getLatency();

  JSONObject getManifest();

  /** A listener for HESP events; the events reach it by name from the player core. */
  interface EventListener {}
}
