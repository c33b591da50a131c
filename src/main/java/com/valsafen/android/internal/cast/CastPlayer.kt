/*
 * Presents a remote cast receiver as a ContentPlayer, so casting can be driven through the usual
 * player interface. Queries and commands go to CastSessionController. The surface, aspect-ratio,
 * preload, rendering-target and program-date-time setters do nothing, and buffered, played,
 * program date time and error report fixed empty or null values. The on* methods implement
 * ChromecastEventsDispatcher: each turns a receiver change into a standard player event stamped
 * with the current date and, for most of them, the controller's current position. ABR, metrics,
 * HESP and latency objects are local defaults, while the three track lists are cast-specific and
 * built on the same controller.
 */
package com.valsafen.android.internal.cast

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.abr.Abr
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.latency.LatencyManager
import com.valsafen.android.api.metrics.Metrics
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.PreloadType
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.internal.abr.AbrImpl
import com.valsafen.android.internal.dispatcher.EventDispatcher
import com.valsafen.android.internal.hesp.HespApiImpl
import com.valsafen.android.internal.latency.LatencyManagerImpl
import com.valsafen.android.internal.mediatrack.AudioTrackList
import com.valsafen.android.internal.mediatrack.VideoTrackList
import com.valsafen.android.internal.metrics.MetricsImpl
import com.valsafen.android.internal.player.ContentPlayer
import com.valsafen.android.internal.playerevent.CanPlayEventImpl
import com.valsafen.android.internal.playerevent.CanPlayThroughEventImpl
import com.valsafen.android.internal.playerevent.DurationChangeEventImpl
import com.valsafen.android.internal.playerevent.EmptiedEventImpl
import com.valsafen.android.internal.playerevent.EndedEventImpl
import com.valsafen.android.internal.playerevent.ErrorEventImpl
import com.valsafen.android.internal.playerevent.LoadedDataEventImpl
import com.valsafen.android.internal.playerevent.LoadedMetadataEventImpl
import com.valsafen.android.internal.playerevent.PauseEventImpl
import com.valsafen.android.internal.playerevent.PlayingEventImpl
import com.valsafen.android.internal.playerevent.ProgressEventImpl
import com.valsafen.android.internal.playerevent.RateChangeEventImpl
import com.valsafen.android.internal.playerevent.ReadyStateChangeEventImpl
import com.valsafen.android.internal.playerevent.SeekedEventImpl
import com.valsafen.android.internal.playerevent.SeekingEventImpl
import com.valsafen.android.internal.playerevent.SourceChangeEventImpl
import com.valsafen.android.internal.playerevent.VolumeChangeEventImpl
import com.valsafen.android.internal.playerevent.WaitingEventImpl
import com.valsafen.android.internal.texttrack.TextTrackList
import com.valsafen.android.internal.timerange.TimeRangesFactory
import com.valsafen.android.internal.util.ResultCallback
import java.util.Date

class CastPlayer(
    private val clientController: CastSessionController
) : EventDispatcher<PlayerEvent<*>>(), ContentPlayer, ChromecastEventsDispatcher {

    private var source: SourceDescription? = null
    /**
     * These four are created per CastPlayer instance and are independent of the controller.
     */
    private val abr: Abr = AbrImpl()
    private val metrics: Metrics = MetricsImpl()
    private val hespApi: HespApi = HespApiImpl()
    private val latencyManager: LatencyManager = LatencyManagerImpl()
    /**
     * All three track lists read from and act through the controller. Both setSource and reset
     * empty them.
     */
    private val audioTracks: AudioTrackList = CastAudioTrackList(clientController)
    private val videoTracks: VideoTrackList = CastVideoTrackList(clientController)
    private val textTracks: TextTrackList = CastTextTrackSync(clientController)

    override fun getAbr(): Abr = abr

    override fun getAudioTracks(): AudioTrackList = audioTracks

    override fun getVideoTracks(): VideoTrackList = videoTracks

    override fun getTextTracks(): TextTrackList = textTracks

    override fun getHespApi(): HespApi = hespApi

    override fun getLatencyManager(): LatencyManager = latencyManager

    override fun getMetrics(): Metrics = metrics

    /**
     * Nothing is buffered locally, so this and getPlayed always return an empty range set.
     */
    override fun getBuffered(): TimeRanges {
        return TimeRangesFactory.empty()
    }

    override fun getCurrentTime(): Double {
        return clientController.getCurrentTime()
    }

    override fun getDuration(): Double {
        return clientController.getDuration()
    }

    /**
     * Program date time is not tracked for cast playback; its setter does nothing.
     */
    override fun getCurrentProgramDateTime(): Date? {
        return null
    }

    override fun getError(): String? {
        return null
    }

    override fun getPlaybackRate(): Double {
        return clientController.getPlaybackRate()
    }

    override fun getPlayed(): TimeRanges {
        return TimeRangesFactory.empty()
    }

    /**
     * Always AUTO, because setPreload stores nothing.
     */
    override fun getPreload(): PreloadType {
        return PreloadType.AUTO
    }

    override fun getReadyState(): ReadyState {
        return clientController.getReadyState()
    }

    override fun getSeekable(): TimeRanges {
        return clientController.getSeekable()
    }

    override fun getSource(): SourceDescription? {
        return clientController.getSource()
    }

    override fun getSurface(): Surface? {
        return null
    }

    override fun getVideoHeight(): Int {
        return clientController.getVideoHeight()
    }

    override fun getVideoWidth(): Int {
        return clientController.getVideoWidth()
    }

    override fun getVolume(): Double {
        return clientController.getVolume()
    }

    override fun isEnded(): Boolean {
        return clientController.isEnded()
    }

    /**
     * A cast player never reports itself invalid. invalidatePlayer disconnects the route instead
     * of flagging anything.
     */
    override fun isInvalid(): Boolean {
        return false
    }

    override fun isMuted(): Boolean {
        return clientController.isMuted()
    }

    override fun isPaused(): Boolean {
        return clientController.isPaused()
    }

    override fun isSeeking(): Boolean {
        return clientController.isSeeking()
    }

    /**
     * currentTime resolves to getCurrentTime, so each event carries the controller's position at
     * the moment of dispatch.
     */
    override fun onCanPlay() {
        dispatchEvent(CanPlayEventImpl(PlayerEventTypes.CANPLAY, Date(), currentTime))
    }

    override fun onCanPlayThrough() {
        dispatchEvent(CanPlayThroughEventImpl(PlayerEventTypes.CANPLAYTHROUGH, Date(), currentTime))
    }

    /**
     * This event carries the new duration rather than the current position.
     */
    override fun onDurationChange(newDuration: Double) {
        dispatchEvent(DurationChangeEventImpl(PlayerEventTypes.DURATIONCHANGE, Date(), newDuration))
    }

    override fun onEmptied() {
        dispatchEvent(EmptiedEventImpl(Date(), currentTime))
    }

    override fun onEnded() {
        dispatchEvent(EndedEventImpl(Date(), currentTime))
    }

    /**
     * Every receiver error becomes one MEDIA_LOAD_ERROR with a fixed message, so no receiver
     * detail is passed on.
     */
    override fun onError() {
        val errorMessage = "Playback error has occurred"
        val error = ValsaFenException(ErrorCode.MEDIA_LOAD_ERROR, errorMessage)
        dispatchEvent(ErrorEventImpl(Date(), error))
    }

    override fun onLoadedData() {
        dispatchEvent(LoadedDataEventImpl(PlayerEventTypes.LOADEDDATA, Date(), currentTime))
    }

    override fun onLoadedMetadata() {
        dispatchEvent(LoadedMetadataEventImpl(PlayerEventTypes.LOADEDMETADATA, Date(), currentTime))
    }

    override fun onPause() {
        dispatchEvent(PauseEventImpl(Date(), currentTime))
    }

    override fun onPlaying() {
        dispatchEvent(PlayingEventImpl(Date(), currentTime))
    }

    override fun onProgress(newProgress: Double) {
        dispatchEvent(ProgressEventImpl(Date(), newProgress, null))
    }

    /**
     * Rate, ready-state and volume events carry both the current position and the new value.
     */
    override fun onRateChange(newPlaybackRate: Double) {
        dispatchEvent(RateChangeEventImpl(Date(), currentTime, newPlaybackRate))
    }

    override fun onReadyStateChange(newReadyState: ReadyState) {
        dispatchEvent(ReadyStateChangeEventImpl(Date(), currentTime, newReadyState))
    }

    override fun onSeeked() {
        dispatchEvent(SeekedEventImpl(Date(), currentTime))
    }

    override fun onSeeking() {
        dispatchEvent(SeekingEventImpl(Date(), currentTime))
    }

    override fun onVolumeChange(volume: Double) {
        dispatchEvent(VolumeChangeEventImpl(Date(), currentTime, volume))
    }

    override fun onWaiting() {
        dispatchEvent(WaitingEventImpl(Date(), currentTime))
    }

    override fun setAspectRatio(aspectRatio: AspectRatio?) {
        // no-op
    }

    override fun setCurrentProgramDateTime(currentProgramDateTime: Date?) {
        // no-op
    }

    /**
     * Setting the current time starts a seek through the controller instead of changing any local
     * value.
     */
    override fun setCurrentTime(currentTime: Double) {
        clientController.seekTo(currentTime)
    }

    override fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        // no-op
    }

    override fun setMuted(muted: Boolean) {
        clientController.setMuted(muted)
    }

    override fun setPlaybackRate(playbackRate: Double) {
        clientController.setPlaybackRate(playbackRate)
    }

    override fun setPreload(preload: PreloadType) {
        // no-op
    }

    override fun setRenderingTarget(renderingTarget: RenderingTarget?) {
        // no-op
    }

    /**
     * The media is loaded on the receiver first, with the fixed arguments 0.0, 0.0 and 1.0. The
     * source is then recorded and announced, and all three track lists are emptied so the previous
     * item's tracks do not remain. The callback gets null as soon as these calls return.
     */
    override fun setSource(source: SourceDescription?, configuration: ValsaFenConfig, callback: ResultCallback<Void?>?) {
        clientController.loadMedia(source, 0.0, 0.0, 1.0)
        this.source = source
        val event = SourceChangeEventImpl(Date(), source)
        dispatchEvent(event)
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }

    override fun setSurface(surface: Surface?) {
        // no-op
    }

    override fun setVolume(volume: Double) {
        clientController.setVolume(volume)
    }

    /**
     * Integrations are managed by the player layer above, so adding or removing one here throws
     * NotImplementedError.
     */
    override fun addIntegration(integration: Integration) {
        throw NotImplementedError("Integration add should be handled in the player above")
    }

    /**
     * Tears down the controller and then reports completion straight away.
     */
    override fun destroy(callback: ResultCallback<Void?>?) {
        clientController.teardown()
        callback?.onResult(null)
    }

    /**
     * The exception is ignored. The route is disconnected with the same true flag that stop
     * passes.
     */
    override fun invalidatePlayer(exception: ValsaFenException) {
        clientController.disconnectRoute(true)
    }

    override fun pause() {
        clientController.pause()
    }

    override fun play() {
        clientController.play()
    }

    override fun removeIntegration(integration: Integration) {
        throw NotImplementedError("Integration remove should be handled in the player above")
    }

    /**
     * Unlike destroy, reset releases the controller instead of tearing it down. It then clears the
     * track lists as setSource does and reports completion.
     */
    override fun reset(callback: ResultCallback<Void?>?) {
        clientController.release()
        audioTracks.clear()
        videoTracks.clear()
        textTracks.clear()
        callback?.onResult(null)
    }
}
