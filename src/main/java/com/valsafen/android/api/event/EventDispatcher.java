package com.valsafen.android.api.event;

/** Something that sends events to the listeners added for their type. */
public interface EventDispatcher<E> {
  <T extends E> void addEventListener(EventType<T> type, EventListener<? super T> listener);

  <T extends E> void removeEventListener(EventType<T> type, EventListener<? super T> listener);
}
