package com.valsafen.android.api.event.player;

import com.valsafen.android.api.event.Event;

/** An event of the player. */
public interface PlayerEvent<E extends PlayerEvent<E>> extends Event<E> {}
