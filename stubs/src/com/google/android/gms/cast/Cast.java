// Stands in for the Cast SDK's Cast: holds the listener for changes of the receiver device (volume).
package com.google.android.gms.cast;

public final class Cast {
  private Cast() {}

  public static class Listener {
    public void onVolumeChanged() {}
  }
}
