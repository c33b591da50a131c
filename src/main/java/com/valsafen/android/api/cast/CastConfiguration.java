package com.valsafen.android.api.cast;

/** The cast settings of a player. */
public class CastConfiguration {
  private final CastStrategy castStrategy;

  /**
   * A null strategy is stored as is, and no default is picked here.
   */
  public CastConfiguration(CastStrategy castStrategy) {
    this.castStrategy = castStrategy;
  }

  public CastStrategy getCastStrategy() {
    return castStrategy;
  }
}
