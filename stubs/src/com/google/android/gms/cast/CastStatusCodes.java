// Stands in for the Cast SDK's CastStatusCodes: the status codes the simulated receiver answers with.
package com.google.android.gms.cast;

public final class CastStatusCodes {
  public static final int SUCCESS = 0;
  public static final int NETWORK_ERROR = 7;
  public static final int INVALID_REQUEST = 2001;
  public static final int CANCELED = 2002;

  private CastStatusCodes() {}

  public static String getStatusCodeString(int statusCode) {
    switch (statusCode) {
      case SUCCESS: return "SUCCESS";
      case NETWORK_ERROR: return "NETWORK_ERROR";
      case INVALID_REQUEST: return "INVALID_REQUEST";
      case CANCELED: return "CANCELED";
      default: return "unknown status code: " + statusCode;
    }
  }
}
