/*
 * Mirrors the video tracks of a Cast session into a player VideoTrackList. The init block
 * registers a listener on the CastSessionController. Each report filters video tracks, adds the
 * ones not yet listed, and, when the active video track changes, records its id and fires
 * trackListChange. Tracks are only ever added here, never removed.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.internal.player.track.mediatrack.VideoTrackImpl
import com.valsafen.android.internal.mediatrack.VideoTrackList

class CastVideoTrackList(private val castClientController: CastSessionController) : VideoTrackList() {
    /**
     * Cast id of the last active video track reported. It is only set to non-null values, so a
     * report with no active video track leaves it unchanged.
     */
    var activeTrackId: Long? = null

    init {
        castClientController.addTrackListener { mediaTracks, activeTrackIds ->
            onCastTracksChanged(
                this@CastVideoTrackList,
                mediaTracks,
                activeTrackIds
            )
        }
    }

    fun getController(): CastSessionController {
        return this.castClientController
    }

    companion object {
        /**
         * Adds the cast video tracks that are not in the list yet and reports a change of the active track.
         */
        private fun onCastTracksChanged(
            trackList: CastVideoTrackList,
            mediaTracks: List<MediaTrack>,
            activeTrackIds: LongArray
        ) {
            val videoTracks = ArrayList<MediaTrack>()
            for (mediaTrack in mediaTracks) {
                if (mediaTrack.getType() == MediaTrack.TYPE_VIDEO) {
                    videoTracks.add(mediaTrack)
                }
            }
            for (mediaTrack in videoTracks) {
                // Listed tracks use the string form of the cast id, so the cast id is converted
                // before comparing.
                val exists: Boolean = trackList.find { t -> t.getId().equals(mediaTrack.getId().toString()) } != null
                if (!exists) {
                    trackList.addTrack(
                        VideoTrackImpl(
                            mediaTrack.getId().toString(),
                            CastTrackUtils.nextId(),
                            mediaTrack.getName(),
                            mediaTrack.getLanguage(),
                            CastTrackUtils.toTextTrackKind(mediaTrack.getSubtype())?.toString(),
                            adapter = CastMediaTrackAdapter(trackList, mediaTrack)
                        )
                    )
                }
            }
            // Takes the first video track whose id is among the active ids. For example, video ids
            // 1 and 2 with active ids [5, 2] give index 1 and active id 2.
            val index = videoTracks.indexOfFirst { mediaTrack -> mediaTrack.getId() in activeTrackIds }
            val activeTrackId =
                if (index >= 0) videoTracks.get(index).getId() else null
            if (trackList.activeTrackId != activeTrackId) {
                // A null id, meaning no active video track, is ignored, so a change is only
                // signalled for a real track.
                if (activeTrackId != null) {
                    trackList.activeTrackId = activeTrackId
                    // The track exists because every video track in this report was added above if
                    // it was missing.
                    val track = trackList.first { t -> t.getId() == activeTrackId.toString() }
                    trackList.trackListChange(track)
                }
            }
        }
    }
}
