package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl

class TextTrackAdapter(
    private val trackHolder: CastTextTrackSync,
    private val track: MediaTrack
) : TextTrackImpl.Adapter {

    /**
     * Shown when the controller lists this track's id among its active tracks; otherwise
     * disabled.
     */
    override fun getMode(): TextTrackMode {
        return if (trackHolder.castClientController.getActiveTracks()
                .any { it == track.id }) TextTrackMode.SHOWING else TextTrackMode.DISABLED
    }

    /**
     * Other modes are ignored; only SHOWING triggers a controller call, and that call is
     * selectTextTrack for this track.
     */
    override fun setMode(mode: TextTrackMode) {
        if (mode == TextTrackMode.SHOWING) {
            trackHolder.castClientController.selectTextTrack(track.id)
        }
    }
}
