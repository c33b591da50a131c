package com.valsafen.android.internal.subtitles

import android.os.Handler
import android.os.Looper
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.internal.player.InternalPlayer
import com.valsafen.android.internal.ui.SubtitleOverlayView

/**
 * Shows the active cues of the player's showing text track in the overlay. The overlay is brought
 * up to date on the main thread every REFRESH_MS until destroy.
 */
class SubtitleViewController(private val overlay: SubtitleOverlayView, private val player: InternalPlayer) {
    private val handler = Handler(Looper.getMainLooper())
    private val refresh = object : Runnable {
        override fun run() {
            update()
            handler.postDelayed(this, REFRESH_MS)
        }
    }

    init {
        handler.post(refresh)
    }

    private fun update() {
        val track = player.textTracks?.firstOrNull { it.mode == TextTrackMode.SHOWING }
        overlay.showCues(track?.activeCues.orEmpty().mapNotNull { it.content })
    }

    fun destroy() {
        handler.removeCallbacks(refresh)
        overlay.showCues(emptyList())
    }

    private companion object {
        const val REFRESH_MS = 100L
    }
}
