package com.valsafen.android.api.cast;

/** When the player joins cast sessions: AUTO on its own, MANUAL only when asked to. */
public enum CastStrategy {
  AUTO,
  /**
   * With MANUAL, joining takes an explicit call such as CastIntegration#join.
   */
  MANUAL
}
