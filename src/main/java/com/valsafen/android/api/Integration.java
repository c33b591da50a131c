package com.valsafen.android.api;

/** A part that is added to the player, such as casting. */
public interface Integration {
  /**
   * The kind is one of IntegrationType's values, and that enum holds only CAST.
   */
  IntegrationType getType();
}
