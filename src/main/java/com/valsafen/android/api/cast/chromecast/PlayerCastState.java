package com.valsafen.android.api.cast.chromecast;

/** The player's cast state. */
public enum PlayerCastState {
  /**
   * The states run from no receiver to a connected session.
   */
  UNAVAILABLE,
  AVAILABLE,
  CONNECTING,
  CONNECTED
}
