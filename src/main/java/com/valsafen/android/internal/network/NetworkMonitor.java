package com.valsafen.android.internal.network;

import android.content.Context;

/** Watches the device's connectivity for the player's parts. */
public class NetworkMonitor {
  private final Context context;

  public NetworkMonitor(Context context) {
    this.context = context;
  }
}
