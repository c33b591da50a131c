/*
 * Holds the last known state of the Cast player and turns changes into calls on
 * ChromecastEventsDispatcher. Most setters compare against the stored value first, so a repeated
 * update with the same value dispatches nothing. updatePlayerState maps each Cast player state to
 * a ready state plus an event, and setReadyState adds the threshold events.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaStatus
import com.valsafen.android.api.player.ReadyState

class ChromecastPlaybackState(private val eventsDispatcher: ChromecastEventsDispatcher) {
    private var playerState: Int = MediaStatus.PLAYER_STATE_UNKNOWN
    private var playbackRate: Double = 0.0
    /**
     * -1 means no duration is known, so the first real duration always fires a duration change.
     */
    private var durationMs: Long = -1
    private var readyState: ReadyState = ReadyState.HAVE_NOTHING
    private var seeking: Boolean = false
    private var ended: Boolean = false

    fun setReadyState(newReadyState: ReadyState) {
        if (readyState == newReadyState) return
        // Threshold checks compare against the old value before it is replaced. Going from
        // HAVE_NOTHING to HAVE_FUTURE_DATA fires the ready-state change, loaded metadata, loaded
        // data and can play, but not can play through. A downward move fires only the ready-state
        // change.
        eventsDispatcher.onReadyStateChange(newReadyState)

        // dispatch events whenever state passes a threshold in the upward direction
        if (readyState < ReadyState.HAVE_METADATA && newReadyState >= ReadyState.HAVE_METADATA) {
            eventsDispatcher.onLoadedMetadata()
        }
        if (readyState < ReadyState.HAVE_CURRENT_DATA && newReadyState >= ReadyState.HAVE_CURRENT_DATA) {
            eventsDispatcher.onLoadedData()
        }
        if (readyState < ReadyState.HAVE_FUTURE_DATA && newReadyState >= ReadyState.HAVE_FUTURE_DATA) {
            eventsDispatcher.onCanPlay()
        }
        if (readyState < ReadyState.HAVE_ENOUGH_DATA && newReadyState >= ReadyState.HAVE_ENOUGH_DATA) {
            eventsDispatcher.onCanPlayThrough()
        }
        readyState = newReadyState
    }

    fun getReadyState(): ReadyState {
        return readyState
    }

    fun isEnded(): Boolean {
        return ended
    }

    fun isSeeking(): Boolean {
        return seeking
    }

    /**
     * Goes through setReadyState, so a reset from any other ready state still reports the drop to
     * HAVE_NOTHING.
     */
    fun reset() {
        playerState = MediaStatus.PLAYER_STATE_UNKNOWN
        playbackRate = 0.0
        durationMs = -1
        setReadyState(ReadyState.HAVE_NOTHING)
        seeking = false
        ended = false
    }

    fun notifyMetadataUpdate() {
        eventsDispatcher.onLoadedMetadata()
    }

    fun startSeek() {
        seeking = true
        // dispatch seeking event
        eventsDispatcher.onSeeking()
    }

    fun setVolume(volume: Double) {
        eventsDispatcher.onVolumeChange(volume)
    }

    fun updatePlayerState(playerState: Int, idleReason: Int) {
        // Only a change of player state counts; a new idle reason while already idle is ignored.
        if (this.playerState == playerState) return

        this.playerState = playerState
        when (playerState) {
            MediaStatus.PLAYER_STATE_PLAYING -> {
                ended = false
                setReadyState(ReadyState.HAVE_ENOUGH_DATA)
                eventsDispatcher.onPlaying()
            }

            MediaStatus.PLAYER_STATE_PAUSED -> {
                setReadyState(ReadyState.HAVE_FUTURE_DATA)
                eventsDispatcher.onPause()
            }

            MediaStatus.PLAYER_STATE_BUFFERING,
            MediaStatus.PLAYER_STATE_LOADING -> {
                setReadyState(ReadyState.HAVE_METADATA)
                eventsDispatcher.onWaiting()
            }

            MediaStatus.PLAYER_STATE_IDLE -> {
                when (idleReason) {
                    MediaStatus.IDLE_REASON_ERROR -> {
                        setReadyState(ReadyState.HAVE_NOTHING)
                        eventsDispatcher.onError()
                    }

                    // A finished playback sets ended but leaves the ready state alone; only the
                    // playing state clears ended again.
                    MediaStatus.IDLE_REASON_FINISHED -> {
                        eventsDispatcher.onEnded()
                        ended = true
                    }

                    MediaStatus.IDLE_REASON_CANCELED,
                    MediaStatus.IDLE_REASON_INTERRUPTED,
                    MediaStatus.IDLE_REASON_NONE -> {}
                }
            }

            MediaStatus.PLAYER_STATE_UNKNOWN -> {}
        }
    }

    fun setPlaybackRate(newPlaybackRate: Double) {
        if (newPlaybackRate == playbackRate) return
        eventsDispatcher.onRateChange(newPlaybackRate)
        playbackRate = newPlaybackRate
    }

    fun getPlaybackRate(): Double {
        return playbackRate
    }

    fun updateProgress(newProgressMs: Long, newDurationMs: Long) {
        // Progress is reported on every call, converted to seconds, so 1500 ms gives 1.5.
        eventsDispatcher.onProgress(newProgressMs / 1000.0)
        if (durationMs == newDurationMs) return
        eventsDispatcher.onDurationChange(newDurationMs / 1000.0)
        durationMs = newDurationMs
    }

    fun onSeekResult(success: Boolean) {
        // Seeking ends whether or not the seek worked; seeked fires only on success.
        seeking = false
        if (success) eventsDispatcher.onSeeked()
    }

}
