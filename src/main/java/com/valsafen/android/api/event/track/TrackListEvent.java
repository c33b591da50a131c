package com.valsafen.android.api.event.track;

import com.valsafen.android.api.event.Event;

/** Sent by a track list when a track is added or removed, or another track becomes active. */
public interface TrackListEvent extends Event<TrackListEvent> {
  /**
   * Typed as Object, so callers cast to the kind of track the list holds.
   */
  Object getTrack();
}
