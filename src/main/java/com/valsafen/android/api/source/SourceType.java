/*
 * Source formats, each paired with the MIME type getMimeType returns, e.g. DASH gives
 * application/dash+xml.
 */
package com.valsafen.android.api.source;

public enum SourceType {
  HLS("application/x-mpegurl"),
  DASH("application/dash+xml"),
  MP4("video/mp4");

  private final String mimeType;

  SourceType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getMimeType() {
    return mimeType;
  }
}
