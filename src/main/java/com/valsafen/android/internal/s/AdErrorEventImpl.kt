package com.valsafen.android.internal.s

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.ads.AdErrorEvent
import com.valsafen.android.api.event.ads.AdEventTypes
import java.util.Date

/** An ad error; ad is the ad it concerns, if any. */
class AdErrorEventImpl(private val date: Date, val ad: Ad?, private val message: String) : AdErrorEvent {
    /**
     * The type is always AD_ERROR.
     */
    override fun getType(): EventType<AdErrorEvent> = AdEventTypes.AD_ERROR

    /**
     * ad is a public property; the overrides cover type, date and message only.
     */
    override fun getDate(): Date = date

    override fun getMessage(): String = message
}
