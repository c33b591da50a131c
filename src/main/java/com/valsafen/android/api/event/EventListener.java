/*
 * Callback an EventDispatcher invokes with an event of type E.
 */
package com.valsafen.android.api.event;

public interface EventListener<E> {
  void handleEvent(E event);
}
