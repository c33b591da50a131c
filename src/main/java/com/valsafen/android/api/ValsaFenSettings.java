package com.valsafen.android.api;

/** Per-view settings the app may change at run time. */
public interface ValsaFenSettings {
  /** When false (the default) the player pauses as the view's activity pauses. */
  boolean allowBackgroundPlayback();

  /**
   * Passing false restores the default of pausing with the activity.
   */
  void setAllowBackgroundPlayback(boolean allow);
}
