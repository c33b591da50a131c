package com.valsafen.android.api.source.drm;

/** The DRM settings of a source: where its licence is asked for. */
public class DRMConfiguration {
  private final String licenseAcquisitionURL;

  public DRMConfiguration(String licenseAcquisitionURL) {
    this.licenseAcquisitionURL = licenseAcquisitionURL;
  }

  public String getLicenseAcquisitionURL() {
    return licenseAcquisitionURL;
  }
}
