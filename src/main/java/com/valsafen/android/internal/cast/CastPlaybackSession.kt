/*
 * Wraps one connected cast session and its remote media client, answering playback queries and
 * forwarding commands to the receiver. Construction resets the shared ChromecastPlaybackState and
 * registers this object for progress callbacks every 250 ms and for cast callbacks, and both feed
 * that state. Seeks and status requests finish asynchronously: SeekResultCallback reports success
 * back to the state, and StatusRequestCallback triggers syncStatus, which pushes tracks, player
 * state and playback rate. The media client is captured once at construction, while several
 * getters re-read it from the session and return empty or null results when it is absent.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.time.TimeUtils
import com.valsafen.android.internal.timerange.TimeRangeImpl
import com.valsafen.android.internal.timerange.TimeRangesFactory
import com.valsafen.android.internal.util.gson.ValsaFenSerializer
import kotlin.math.roundToLong

class CastPlaybackSession(
    val playerState: ChromecastPlaybackState,
    private val castSession: CastSession,
    private val listener: TrackChangeListener
) : Cast.Listener(), RemoteMediaClient.ProgressListener {

    /**
     * Tracks whether listeners are registered, so they are never added twice or removed when
     * absent.
     */
    private var listening = false
    private val progressIntervalMs: Long = 250
    private val remoteMediaClient: RemoteMediaClient

    init {
        playerState.reset()
        // The non-null assertion throws if the session has no media client at construction time.
        this.remoteMediaClient = castSession.remoteMediaClient!!
        attachListeners()
    }

    fun attachListeners() {
        if (!listening) {
            listening = true
            remoteMediaClient.addProgressListener(this, progressIntervalMs)
            castSession.addCastListener(this)
        }
    }

    fun detachListeners() {
        if (listening) {
            listening = false
            remoteMediaClient.removeProgressListener(this)
            castSession.removeCastListener(this)
        }
    }

    fun getPlaybackPosition(): Double {
        return TimeUtils.msToSeconds(remoteMediaClient.approximateStreamPosition)
    }

    /**
     * Live streams report positive infinity instead of the receiver's duration value.
     */
    fun getStreamDuration(): Double {
        if (isLive()) {
            return Double.POSITIVE_INFINITY
        } else {
            return TimeUtils.msToSeconds(remoteMediaClient.streamDuration)
        }
    }

    fun getPlaybackRate(): Double {
        return playerState.getPlaybackRate()
    }

    fun getReadyState(): ReadyState {
        return playerState.getReadyState()
    }

    /**
     * Returns empty while an ad plays. For non-live media it returns one range from 0 to the
     * duration. For live media it returns the receiver's approximate seekable window. A live
     * window of 0 to 0 ms, or one whose end is before its start, is treated as unknown and also
     * gives empty.
     */
    fun getSeekable(): TimeRanges {
        val client = castSession.remoteMediaClient ?: return TimeRangesFactory.empty()
        if (client.isPlayingAd) {
            return TimeRangesFactory.empty()
        }
        if (!isLive()) {
            return TimeRangesFactory(listOf(TimeRangeImpl(0.0, getStreamDuration(), false, true)))
        }
        val liveWindowStart = client.approximateLiveSeekableRangeStart
        val liveWindowEnd = client.approximateLiveSeekableRangeEnd
        if ((liveWindowStart == 0L && liveWindowEnd == 0L) || liveWindowEnd < liveWindowStart) {
            return TimeRangesFactory.empty()
        }
        return TimeRangesFactory(
            listOf(
                TimeRangeImpl(
                    TimeUtils.msToSeconds(liveWindowStart),
                    TimeUtils.msToSeconds(liveWindowEnd),
                    false,
                    true
                )
            )
        )
    }

    /**
     * The source comes back from JSON stored in the item's customData under sourceDescription; if
     * absent, the serializer gets null or an empty string and gives no source.
     */
    fun getCurrentSource(): SourceDescription? {
        val currentItem = remoteMediaClient.currentItem
        val customData = currentItem?.customData
        val sourceStr: String? = customData?.optString("sourceDescription")
        return ValsaFenSerializer.fromJsonCache(sourceStr)
    }

    /**
     * Null when the client, its media status or its video info is not available yet.
     */
    fun getVideoHeight(): Int? {
        return castSession.remoteMediaClient
            ?.mediaStatus
            ?.videoInfo
            ?.height
    }

    fun getVideoWidth(): Int? {
        return castSession.remoteMediaClient
            ?.mediaStatus
            ?.videoInfo
            ?.width
    }

    fun getVolume(): Double {
        return castSession.volume
    }

    fun isEnded(): Boolean {
        return playerState.isEnded()
    }

    /**
     * True for streams flagged live, and also for any item whose duration is still
     * UNKNOWN_DURATION. An item loaded without a known duration therefore counts as live, and
     * getStreamDuration reports infinity for it.
     */
    fun isLive(): Boolean {
        val mediaInfo = remoteMediaClient.mediaInfo
        return (mediaInfo != null && mediaInfo.streamType == MediaInfo.STREAM_TYPE_LIVE) || remoteMediaClient.streamDuration == MediaInfo.UNKNOWN_DURATION
    }

    fun isMuted(): Boolean {
        return castSession.isMute
    }

    fun isPaused(): Boolean {
        return remoteMediaClient.isPaused
    }

    fun isSeeking(): Boolean {
        return playerState.isSeeking()
    }

    /**
     * Called at roughly progressIntervalMs intervals. Passes the raw millisecond values to the
     * shared state.
     */
    override fun onProgressUpdated(newProgressMs: Long, durationMs: Long) {
        playerState.updateProgress(newProgressMs, durationMs)
    }

    /**
     * Reads the session's current volume, since the callback itself carries no value.
     */
    override fun onVolumeChanged() {
        playerState.setVolume(castSession.volume)
    }

    /**
     * Has the same effect as detachListeners and is guarded by the same flag.
     */
    fun detach() {
        if (listening) {
            listening = false
            remoteMediaClient.removeProgressListener(this)
            castSession.removeCastListener(this)
        }
    }

    /**
     * Re-registers listeners if they were detached, then asks the receiver for a fresh status.
     * syncStatus runs when that request completes.
     */
    fun refreshStatus() {
        attachListeners()
        remoteMediaClient.requestStatus().setResultCallback(StatusRequestCallback(this))
    }

    /**
     * Does nothing without a media status. Tracks are reported only when the media info lists
     * some, and a missing active-id array is treated as no active tracks.
     */
    fun syncStatus() {
        val mediaStatus = remoteMediaClient.mediaStatus ?: return
        val mediaInfo = mediaStatus.mediaInfo
        val mediaTracks = mediaInfo?.mediaTracks
        if (mediaTracks != null) {
            val activeTrackIds = mediaStatus.activeTrackIds ?: longArrayOf()
            listener.onTracksChanged(mediaTracks, activeTrackIds)
        }
        playerState.updatePlayerState(mediaStatus.playerState, mediaStatus.idleReason)
        playerState.setPlaybackRate(mediaStatus.playbackRate)
    }

    fun pausePlayback() {
        remoteMediaClient.pause()
    }

    fun resumePlayback() {
        remoteMediaClient.play()
        // Issues the play command first, then notifies the state that metadata changed.
        playerState.notifyMetadataUpdate()
    }

    /**
     * Only resets the shared state; listener registration is left as it was.
     */
    fun onActivityResume() {
        playerState.reset()
    }

    fun setVolume(volume: Double) {
        castSession.volume = volume
    }

    /**
     * Silently ignored when the session currently has no media client.
     */
    fun setPlaybackRate(playbackRate: Double) {
        val remote = castSession.remoteMediaClient ?: return
        remote.setPlaybackRate(playbackRate)
    }

    /**
     * Seeking is marked in the shared state before the request goes out, and SeekResultCallback
     * later reports the outcome. Seconds become rounded milliseconds, for example 12.3456 becomes
     * 12346. The resume state is left unchanged, so a paused stream stays paused.
     */
    fun seek(currentTime: Double) {
        playerState.startSeek()
        val seekPositionMs: Long = (currentTime * 1000).roundToLong()
        val seekOptions = MediaSeekOptions.Builder()
            .setPosition(seekPositionMs)
            .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
            .build()
        remoteMediaClient.seek(seekOptions)
            .setResultCallback(SeekResultCallback(this))
    }

    fun setMuted(muted: Boolean) {
        castSession.isMute = muted
    }
}
