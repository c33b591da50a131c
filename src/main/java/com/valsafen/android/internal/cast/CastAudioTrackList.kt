/*
 * Keeps an audio track list in step with the Cast session controller. On each track update from
 * the controller, it adds the audio tracks it has not seen yet. It reports a change when the
 * active audio track differs from the one last reported.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.internal.mediatrack.AudioTrackList
import com.valsafen.android.internal.player.track.mediatrack.AudioMediaTrackImpl

internal class CastAudioTrackList(internal val clientController: CastSessionController) :
    AudioTrackList() {

    private var activeTrackId: Long? = null

    init {
        clientController.addTrackListener(::onMediaTracksUpdated)
    }

    private fun onMediaTracksUpdated(mediaTracks: List<MediaTrack>, activeTrackIds: LongArray) {
        val audioTracks = mediaTracks
            .filter { it.type == MediaTrack.TYPE_AUDIO }
        // Add tracks
        audioTracks
            .forEach { track ->
                if (any { it.id == track.id.toString() }) return@forEach
                // Tracks are matched by their Cast id as a string, so a repeated update adds
                // nothing twice. Each new track also gets a fresh local number from
                // CastTrackUtils.nextId.
                addTrack(
                    AudioMediaTrackImpl(
                        track.id.toString(),
                        CastTrackUtils.nextId(),
                        track.name,
                        track.language,
                        CastTrackUtils.toTextTrackKind(track.subtype)?.toString(),
                        adapter = AudioTrackAdapter(this, track)
                    )
                )
            }
        // Active Track change
        val activeTrackId = audioTracks
            .firstOrNull { activeTrackIds.contains(it.id) }
            ?.id
        // A null id, with no audio track active, never clears the stored id. The first lookup
        // cannot miss, because every audio track in this update was added above if it was not
        // already listed.
        if (this.activeTrackId != activeTrackId && activeTrackId != null) {
            this.activeTrackId = activeTrackId
            trackListChange(first { it.id == activeTrackId.toString() })
        }
    }
}
