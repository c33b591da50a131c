/*
 * Adapts one Cast MediaTrack to the player's audio track interface, reading and changing its
 * enabled state through the owning CastAudioTrackList's clientController. Target qualities are
 * accepted and dropped.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

internal class AudioTrackAdapter(
    private val owner: CastAudioTrackList,
    private val track: MediaTrack
) : MediaTrackImpl.Adapter<AudioQuality> {

    /**
     * Enabled when the controller reports this track's id among its active tracks.
     */
    override fun isEnabled(): Boolean {
        return owner.clientController.getActiveTracks().any { it == track.id }
    }

    override fun setEnabled(enabled: Boolean) {
        // Only enabling sends a call; setEnabled(false) leaves the controller's active tracks as
        // they are.
        if (enabled) owner.clientController.enableTrack(track.id)
    }

    override fun setTargetQuality(quality: AudioQuality?) {
        // Not supported
    }

    override fun setTargetQualities(targetQualities: List<AudioQuality>?) {
        // Not supported
    }
}
