/*
 * Forwards each track change unchanged to the controller, which passes it on to its registered
 * track listeners.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack

class TrackChangeListenerAdapter(
    val controller: CastSessionController
) : TrackChangeListener {
    override fun onTracksChanged(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray) {
        controller.callTrackChangeListeners(mediaTracks, activeTrackIds)
    }
}
