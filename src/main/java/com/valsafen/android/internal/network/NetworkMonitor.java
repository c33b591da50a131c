package com.valsafen.android.internal.network;

import android.content.Context;

/** The device's connectivity, handed to the player's parts; none of them asks it anything yet. */
public class NetworkMonitor {
  /**
   * Keeps no reference to the context.
   */
  public NetworkMonitor(Context context) {
  }
}
