/*
 * Checked exception pairing a message with an ErrorCode; ErrorEvent exposes one of these.
 */
package com.valsafen.android.api.error;

public class ValsaFenException extends Exception {
  private final ErrorCode code;

  public ValsaFenException(ErrorCode code, String message) {
    super(message);
    this.code = code;
  }

  public ErrorCode getCode() {
    return code;
  }
}
