// Stands in for Google Play services' WebImage: an image address with an optional size.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
  private final Uri url;
  private final int width;
  private final int height;

  public WebImage(Uri url) {
    this(url, 0, 0);
  }

  /**
   * Accepts a null url or a negative size, unlike Play services, which throws
   * IllegalArgumentException.
   */
  public WebImage(Uri url, int width, int height) {
    this.url = url;
    this.width = width;
    this.height = height;
  }
}
