/*
 * Chromecast event whose CastError gives the code and description of a casting failure.
 */
package com.valsafen.android.api.event.chromecast;

import com.valsafen.android.api.cast.chromecast.CastError;

/** Sent when casting fails. */
public interface ChromecastErrorEvent extends ChromecastEvent<ChromecastErrorEvent> {
  CastError getError();
}
