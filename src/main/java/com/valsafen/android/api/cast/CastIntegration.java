package com.valsafen.android.api.cast;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.cast.chromecast.CastError;
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;

/** Casting the player's source to a Chromecast receiver; added to the player as an integration. */
public interface CastIntegration extends Integration {
  CastStrategy getCastStrategy();

  CastError getError();

  String getReceiverName();

  /**
   * Unlike isCasting, this tells CONNECTING apart from CONNECTED.
   */
  PlayerCastState getState();

  boolean isCasting();

  void start();

  void stop();

  void join();

  void leave();

  /**
   * The callback may replace the source at each session change; see ChromecastConnectionCallback.
   */
  void setConnectionCallback(ChromecastConnectionCallback callback);
}
