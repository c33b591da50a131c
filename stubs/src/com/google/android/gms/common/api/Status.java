// Stands in for Google Play services' Status: a status code, 0 meaning success.
package com.google.android.gms.common.api;

public final class Status {
  private final int statusCode;

  public Status(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Only code 0 succeeds in this stub, unlike Play services, which also counts negative codes as
   * success.
   */
  public boolean isSuccess() {
    return statusCode == 0;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
