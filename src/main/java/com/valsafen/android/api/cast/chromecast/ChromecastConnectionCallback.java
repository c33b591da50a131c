package com.valsafen.android.api.cast.chromecast;

import com.valsafen.android.api.source.SourceDescription;

/**
 * Told when a cast session starts, is joined, left or stopped, with the current source; the source it
 * returns replaces it (null keeps the current one).
 */
public interface ChromecastConnectionCallback {
  /**
   * Returning the given source unchanged keeps it, just as null does.
   */
  SourceDescription onStart(SourceDescription source);

  SourceDescription onJoin(SourceDescription source);

  SourceDescription onLeave(SourceDescription source);

  SourceDescription onStop(SourceDescription source);
}
