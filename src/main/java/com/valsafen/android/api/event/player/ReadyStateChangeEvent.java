package com.valsafen.android.api.event.player;

import com.valsafen.android.api.player.ReadyState;

/** Sent when the ready state changes. */
public interface ReadyStateChangeEvent extends PlayerEvent<ReadyStateChangeEvent> {
  /**
   * The new state, which can be compared in ReadyState order.
   */
  double getCurrentTime();
  ReadyState getReadyState();
}
