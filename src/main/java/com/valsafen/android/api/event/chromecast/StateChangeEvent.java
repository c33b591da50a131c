package com.valsafen.android.api.event.chromecast;

import com.valsafen.android.api.cast.chromecast.PlayerCastState;

/** Sent when the player's cast state changes. */
public interface StateChangeEvent extends ChromecastEvent<StateChangeEvent> {
  /**
   * The new state, for example CONNECTING before CONNECTED.
   */
  PlayerCastState getState();
}
