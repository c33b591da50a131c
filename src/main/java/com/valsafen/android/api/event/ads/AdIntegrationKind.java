package com.valsafen.android.api.event.ads;

/** The integration an ad comes from. */
public enum AdIntegrationKind {
  /**
   * GoogleImaAd gives the IMA-specific fields of ads of this kind.
   */
  GOOGLE_IMA
}
