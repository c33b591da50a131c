package com.valsafen.android.api.player.track.mediatrack.quality

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.track.mediatrack.quality.QualityEvent

/** One quality (rendition) of a media track; it sends an update event when its values change. */
interface Quality : EventDispatcher<QualityEvent<*>> {
    /**
     * uid is an Int apart from the string id, and name and codecs may be null.
     */
    val uid: Int
    val id: String
    val name: String?
    val bandwidth: Long
    val codecs: String?
}
