package com.valsafen.android.api.event;

/** Names a kind of event; listeners are added per type. */
public final class EventType<E> {
  private final String name;

  /**
   * equals is not overridden, so two types with the same name are still different objects.
   */
  public EventType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
