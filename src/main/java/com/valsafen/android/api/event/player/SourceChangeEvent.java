package com.valsafen.android.api.event.player;

import com.valsafen.android.api.source.SourceDescription;

/** Sent when the source changes. */
public interface SourceChangeEvent extends PlayerEvent<SourceChangeEvent> {
  /**
   * The new source; unlike most player events, no time is given.
   */
  SourceDescription getSource();
}
