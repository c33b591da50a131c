package com.valsafen.android.api.event.ads;

/** Sent when an ad integration fails. */
public interface AdErrorEvent extends AdEvent<AdErrorEvent> {
  /**
   * The failure is given only as text, with no error code.
   */
  String getMessage();
}
