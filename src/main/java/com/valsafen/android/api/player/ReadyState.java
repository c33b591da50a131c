package com.valsafen.android.api.player;

/** How much media is available at the current position, in increasing order. */
public enum ReadyState {
  /**
   * Code may compare ordinals, so inserting a value shifts every later one.
   */
  HAVE_NOTHING,
  HAVE_METADATA,
  HAVE_CURRENT_DATA,
  HAVE_FUTURE_DATA,
  HAVE_ENOUGH_DATA
}
