package com.valsafen.android.api.event;

import java.util.Date;

/** An event of the player or one of its parts; E is the event's own type. */
public interface Event<E extends Event<E>> {
  /**
   * The type is parameterised by E, so a listener added for it gets E without a cast.
   */
  EventType<E> getType();

  Date getDate();
}
