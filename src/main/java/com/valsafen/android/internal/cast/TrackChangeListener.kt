/*
 * Callback that gets all of a Cast session's media tracks together with the ids of the active
 * tracks.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack

fun interface TrackChangeListener {
    fun onTracksChanged(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray)
}
