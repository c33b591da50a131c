/*
 * Holds a cast failure event: the type, date and error given at construction, returned unchanged
 * by the getters.
 */
package com.valsafen.android.internal.chromecastevent

import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.chromecast.ChromecastErrorEvent
import java.util.Date

/** Tells that casting failed, with the error. */
class ChromecastErrorEventImpl(
    private val type: EventType<ChromecastErrorEvent>,
    private val date: Date,
    private val error: CastError
) : ChromecastErrorEvent {
    /**
     * The type comes from the caller rather than being fixed here.
     */
    override fun getType() = type

    override fun getDate() = date

    override fun getError() = error
}
