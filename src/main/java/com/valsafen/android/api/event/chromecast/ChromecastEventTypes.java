/*
 * Event types that a Chromecast integration's listeners subscribe to: cast-state changes and
 * casting errors.
 */
package com.valsafen.android.api.event.chromecast;

import com.valsafen.android.api.event.EventType;

/** The types of the Chromecast integration's events. */
public final class ChromecastEventTypes {
  public static final EventType<StateChangeEvent> STATECHANGE = new EventType<>("statechange");
  public static final EventType<ChromecastErrorEvent> ERROR = new EventType<>("error");

  /**
   * The private constructor keeps this class from being instantiated.
   */
  private ChromecastEventTypes() {}
}
