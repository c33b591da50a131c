// Stands in for Google Play services' PendingResult: a result that arrives later, delivered once to its callback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
  public abstract void setResultCallback(ResultCallback<? super R> callback);
}
