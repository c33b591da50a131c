package com.valsafen.android.internal.util;

/** A one-shot completion callback; the result may be null. */
public interface ResultCallback<T> {
  void onResult(T result);
}
