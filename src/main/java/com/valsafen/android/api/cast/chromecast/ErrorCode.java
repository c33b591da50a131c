package com.valsafen.android.api.cast.chromecast;

/** What went wrong with casting. */
public enum ErrorCode {
  /**
   * This is a different type from api.error.ErrorCode, so imports must name the right package.
   */
  SESSION_ERROR,
  LOAD_MEDIA_FAILED
}
