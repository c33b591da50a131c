package com.valsafen.android.api.event.ads;

import com.valsafen.android.api.event.EventType;

/** The types of the events the player's ads send. */
public final class AdEventTypes {
  /**
   * Use this one instance for both adding and removing, since types match by identity.
   */
  public static final EventType<AdErrorEvent> AD_ERROR = new EventType<>("aderror");

  private AdEventTypes() {}
}
