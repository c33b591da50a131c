/*
 * Adapts one Cast MediaTrack to the player's track adapter, reading and changing its selection
 * through the controller of the owning CastVideoTrackList.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.internal.player.track.mediatrack.MediaTrackImpl

class CastMediaTrackAdapter(
    val castVideoTrackList: CastVideoTrackList,
    val mediaTrack: MediaTrack
) : MediaTrackImpl.Adapter<VideoQuality> {
    /**
     * A track counts as enabled when its id appears among the controller's active tracks.
     */
    override fun isEnabled(): Boolean {
        // A linear scan of the controller's active ids; any match makes this track enabled.
        val activeTrackIds: List<Long> =
            this.castVideoTrackList.getController().getActiveTracks()
        val trackId: Long = this.mediaTrack.getId()
        for (activeTrackId in activeTrackIds) {
            if (activeTrackId == trackId) {
                return true
            }
        }
        return false
    }

    override fun setEnabled(enabled: Boolean) {
        // Only enabling has an effect, because it selects the track on the controller. Passing
        // false leaves the cast selection unchanged.
        if (enabled) {
            this.castVideoTrackList.getController().selectTrack(this.mediaTrack.getId())
        }
    }

    override fun setTargetQuality(targetQuality: VideoQuality?) {
    }

    override fun setTargetQualities(targetQualities: MutableList<out VideoQuality?>?) {
    }
}
