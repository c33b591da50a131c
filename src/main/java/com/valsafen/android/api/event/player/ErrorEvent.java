/*
 * Player event whose ValsaFenException gives the ErrorCode and message of a playback failure.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.api.error.ValsaFenException;

/** Sent when playback fails. */
public interface ErrorEvent extends PlayerEvent<ErrorEvent> {
  ValsaFenException getErrorObject();
}
