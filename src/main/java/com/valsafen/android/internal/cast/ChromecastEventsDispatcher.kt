package com.valsafen.android.internal.cast

import com.valsafen.android.api.player.ReadyState

/**
 * The channel from the receiver-state tracker to the cast player: each call is one player event.
 */
interface ChromecastEventsDispatcher {
    fun onCanPlay()
    fun onCanPlayThrough()
    /**
     * The calls that take a value pass the value now in effect; for example,
     * onDurationChange(120.0) for a 120 s stream.
     */
    fun onDurationChange(newDuration: Double)
    fun onEmptied()
    fun onEnded()
    fun onError()
    fun onLoadedData()
    fun onLoadedMetadata()
    fun onPause()
    fun onPlaying()
    fun onProgress(newProgress: Double)
    fun onRateChange(newPlaybackRate: Double)
    fun onReadyStateChange(newReadyState: ReadyState)
    fun onSeeked()
    fun onSeeking()
    fun onVolumeChange(volume: Double)
    fun onWaiting()
}
