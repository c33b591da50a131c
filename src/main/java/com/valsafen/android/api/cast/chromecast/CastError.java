package com.valsafen.android.api.cast.chromecast;

/** A casting error: its code and a readable description. */
public class CastError {
  private final ErrorCode errorCode;
  private final String description;

  /**
   * Neither argument is checked, so null is stored as given.
   */
  public CastError(ErrorCode errorCode, String description) {
    this.errorCode = errorCode;
    this.description = description;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  public String getDescription() {
    return description;
  }
}
