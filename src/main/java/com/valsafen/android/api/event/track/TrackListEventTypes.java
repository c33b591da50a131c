/*
 * Event types a track list sends for additions, removals and active-track changes.
 */
package com.valsafen.android.api.event.track;

import com.valsafen.android.api.event.EventType;

/** The types of a track list's events. */
public final class TrackListEventTypes {
  /**
   * All three types use TrackListEvent, whose getTrack returns Object.
   */
  public static final EventType<TrackListEvent> ADDTRACK = new EventType<>("addtrack");
  public static final EventType<TrackListEvent> REMOVETRACK = new EventType<>("removetrack");
  public static final EventType<TrackListEvent> CHANGE = new EventType<>("change");

  private TrackListEventTypes() {}
}
