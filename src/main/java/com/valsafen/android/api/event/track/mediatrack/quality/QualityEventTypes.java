package com.valsafen.android.api.event.track.mediatrack.quality;

import com.valsafen.android.api.event.EventType;

/** The types of the events a quality sends. */
public final class QualityEventTypes {
  /**
   * The event carries no values, so they are read from the quality itself.
   */
  public static final EventType<UpdateQualityEvent> UPDATE = new EventType<>("update");

  private QualityEventTypes() {}
}
