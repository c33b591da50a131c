package com.valsafen.android.api;

import com.valsafen.android.api.pip.PiPConfiguration;

/** The settings a ValsaFenView is built with. */
public class ValsaFenConfig {
  private final PiPConfiguration pipConfiguration;

  /** A null PiP configuration leaves picture-in-picture off. */
  public ValsaFenConfig(PiPConfiguration pipConfiguration) {
    // The value is stored as given, so a null is kept and getPipConfiguration then returns null.
    this.pipConfiguration = pipConfiguration;
  }

  public PiPConfiguration getPipConfiguration() {
    return pipConfiguration;
  }
}
