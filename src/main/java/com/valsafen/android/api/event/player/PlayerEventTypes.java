/*
 * Holds one typed EventType per player event, to pass to the Player's addEventListener so that a
 * listener gets the matching event interface. Each name is its field name in lower case, e.g.
 * CANPLAYTHROUGH is "canplaythrough".
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.api.event.EventType;

/** The types of the player's events. */
public final class PlayerEventTypes {
  public static final EventType<CanPlayEvent> CANPLAY = new EventType<>("canplay");
  public static final EventType<CanPlayThroughEvent> CANPLAYTHROUGH = new EventType<>("canplaythrough");
  public static final EventType<DurationChangeEvent> DURATIONCHANGE = new EventType<>("durationchange");
  public static final EventType<EmptiedEvent> EMPTIED = new EventType<>("emptied");
  public static final EventType<EndedEvent> ENDED = new EventType<>("ended");
  /**
   * The name "error" is reused by ChromecastEventTypes.ERROR and CachingTaskEventTypes.ERROR, so a
   * name alone does not say which event is meant.
   */
  public static final EventType<ErrorEvent> ERROR = new EventType<>("error");
  public static final EventType<LoadedDataEvent> LOADEDDATA = new EventType<>("loadeddata");
  public static final EventType<LoadedMetadataEvent> LOADEDMETADATA = new EventType<>("loadedmetadata");
  public static final EventType<PauseEvent> PAUSE = new EventType<>("pause");
  public static final EventType<PlayingEvent> PLAYING = new EventType<>("playing");
  /**
   * Its name "progress" is shared with CachingTaskEventTypes.PROGRESS.
   */
  public static final EventType<ProgressEvent> PROGRESS = new EventType<>("progress");
  public static final EventType<RateChangeEvent> RATECHANGE = new EventType<>("ratechange");
  /**
   * Its events carry a ReadyState, ordered from HAVE_NOTHING to HAVE_ENOUGH_DATA.
   */
  public static final EventType<ReadyStateChangeEvent> READYSTATECHANGE = new EventType<>("readystatechange");
  public static final EventType<SeekedEvent> SEEKED = new EventType<>("seeked");
  public static final EventType<SeekingEvent> SEEKING = new EventType<>("seeking");
  /**
   * Its events give the new SourceDescription instead of a current time.
   */
  public static final EventType<SourceChangeEvent> SOURCECHANGE = new EventType<>("sourcechange");
  public static final EventType<VolumeChangeEvent> VOLUMECHANGE = new EventType<>("volumechange");
  public static final EventType<WaitingEvent> WAITING = new EventType<>("waiting");

  private PlayerEventTypes() {}
}
