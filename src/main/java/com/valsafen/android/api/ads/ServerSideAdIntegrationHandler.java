package com.valsafen.android.api.ads;

import com.valsafen.android.api.source.SourceDescription;

/** A server-side ad integration, as built by its factory; the player calls it. */
public interface ServerSideAdIntegrationHandler {
  /** Returns the source to play for the given one (it may be rewritten, e.g. with stitched ads). */
  SourceDescription setSource(SourceDescription source) throws Exception;

  void skip();

  /**
   * Unlike setSource, this returns nothing.
   */
  void resetSource();

  /**
   * After this, a new handler comes only from the factory's build.
   */
  void destroy();
}
