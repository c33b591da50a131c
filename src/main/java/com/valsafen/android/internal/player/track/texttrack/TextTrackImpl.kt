package com.valsafen.android.internal.player.track.texttrack

import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge

/** A text track. Its mode is read and set through its Adapter, the link to whatever shows it. */
class TextTrackImpl(
    val id: String,
    val uid: Int,
    val label: String?,
    val language: String?,
    val kind: String?,
    val inBandMetadataTrackDispatchType: String?,
    val readyState: TextTrackReadyState,
    val type: TextTrackType,
    val cues: List<TextTrackCueBridge>?,
    val activeCues: List<TextTrackCueBridge>?,
    val source: String?,
    val forced: Boolean,
    private val adapter: Adapter
) {
    /**
     * Not stored here; every read and write goes to the adapter, so the mode follows the player.
     */
    var mode: TextTrackMode
        get() = adapter.getMode()
        set(value) = adapter.setMode(value)

    /** The link between a text track and its player. */
    interface Adapter {
        fun getMode(): TextTrackMode

        fun setMode(mode: TextTrackMode)
    }
}
