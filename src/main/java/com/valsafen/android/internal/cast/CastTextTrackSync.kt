/*
 * Mirrors the text tracks reported by a cast session into this track list. A listener registered
 * at construction receives each media track update. It adds a TextTrackImpl for every text-type
 * MediaTrack whose id is not yet listed, then reports a list change when the active text track
 * differs from the last one seen.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.texttrack.TextTrackList
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

class CastTextTrackSync(val castClientController: CastSessionController) : TextTrackList() {
    /**
     * Id of the last active text track seen. It stays set when an update has no active text track,
     * so a later switch back to that same id fires no change.
     */
    private var activeTrackId: Long? = null

    init {
        castClientController.addTrackListener(TrackChangeListener { mediaTracks, activeTrackIds ->
            onMediaTracksChanged(mediaTracks, activeTrackIds)
        })
    }

    private fun onMediaTracksChanged(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray) {
        val textTracks =
            mediaTracks.filter { track -> track.type == MediaTrack.TYPE_TEXT }

        textTracks.forEach { track ->
            if (!this.any { textTrack -> textTrack.id == track.id.toString() }) {
                val textTrack = TextTrackImpl(
                    track.id.toString(),
                    CastTrackUtils.nextId(),
                    track.name,
                    track.language,
                    CastTrackUtils.toTextTrackKind(track.subtype)?.toString(),
                    null,
                    TextTrackReadyState.LOADED,
                    TextTrackType.NONE,
                    null,
                    null,
                    track.contentId,
                    false,
                    TextTrackAdapter(this, track)
                )
                addTrack(textTrack)
            }
        }

        // Only the first text track whose id is in activeTrackIds counts. Active ids of non-text
        // tracks are ignored because the search runs over textTracks.
        val newActiveTrackId: Long? = textTracks.firstOrNull { track -> activeTrackIds.contains(track.id) }?.id
        // A null result, meaning no active text track, is skipped without clearing the stored id.
        if ((activeTrackId != newActiveTrackId) && (newActiveTrackId != null)) {
            this.activeTrackId = newActiveTrackId
            val activeTextTrack = this.first { textTrack -> textTrack.id == newActiveTrackId.toString() }
            this.trackListChange(activeTextTrack)
        }
    }
}
