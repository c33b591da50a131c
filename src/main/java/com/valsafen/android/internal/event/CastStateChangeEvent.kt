/*
 * Holds a cast state change event: the type, date and new state given at construction, returned
 * unchanged by the getters.
 */
package com.valsafen.android.internal.event

import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.StateChangeEvent
import java.util.Date

/** Tells that the player's cast state has changed. */
class CastStateChangeEvent(
    private val type: EventType<StateChangeEvent>,
    private val date: Date,
    private val state: PlayerCastState
) : StateChangeEvent {
    /**
     * The type comes from the caller rather than being fixed here.
     */
    override fun getType() = type

    override fun getDate() = date

    override fun getState() = state
}
