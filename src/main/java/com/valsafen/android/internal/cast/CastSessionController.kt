/*
 * Bridges a player between local playback and a Cast receiver session. Cast framework state
 * changes and session-manager callbacks drive it: a CONNECTED state builds a
 * ChromecastMediaController over the current cast session and loads the router's source, duration,
 * position and rate into it, while the other states hand the receiver's current source back to the
 * router for local playback. The joining and leaving flags, set before a state change arrives,
 * decide which connection callback may replace the source on each switch. Most playback getters
 * and setters forward to the media session and return fixed defaults while no session exists.
 */
package com.valsafen.android.internal.cast

import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.ErrorCode
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.chromecast.ChromecastEventDispatcher
import com.valsafen.android.internal.chromecast.ChromecastManager
import com.valsafen.android.internal.event.CastStateChangeEvent
import com.valsafen.android.internal.castrouter.CastPlayerRouter
import com.valsafen.android.internal.timerange.TimeRangesFactory
import java.util.Date

class CastSessionController(
  val chromecastRouter: CastPlayerRouter,
  val castConfiguration: CastConfiguration,
  private val castErrorListener: CastErrorListener,
  val chromecastImpl: ChromecastEventDispatcher
) : CastStateListener {

  val castContext: CastContext = CastContext.getSharedInstance(AppContextHelper.getSingleTon().context)
  private val sessionManager: SessionManager = castContext.sessionManager
  private val mediaRouter: MediaRouter = MediaRouter.getInstance(AppContextHelper.getSingleTon().context)

  /**
   * Non-null while cast playback is set up; connect returns early and every forwarding call acts
   * only while it is set.
   */
  private var mediaSession: ChromecastMediaController? = null
  private var connectionCallback: ChromecastConnectionCallback? = null
  /**
   * Guards against adding the same cast-state and session listeners twice; registerListeners sets
   * it, teardown and the MANUAL path of switchToLocalPlayback clear it.
   */
  private var listening = false
  /**
   * True when attaching to a receiver session that is already running; switchToCastPlayback reads
   * it to pick onJoin over onStart and passes it to the media controller.
   */
  private var joining = false
  /**
   * Set by disconnectRoute when the session is kept alive, so switchToLocalPlayback calls onLeave
   * instead of onStop; reset once the router finishes switching.
   */
  private var leaving = false
  private val listeners = ArrayList<TrackChangeListener>()

  /**
   * Reports failed session starts and resumes as cast errors
   * and marks a resuming session as joined.
   */
  private val sessionListener: SessionManagerListener<Session> = object : SessionManagerListener<Session> {

    override fun onSessionStarting(session: Session) {
    }

    override fun onSessionStarted(session: Session, sessionId: String) {
    }

    // A failed start is reported as SESSION_ERROR carrying the framework's status code string.
    override fun onSessionStartFailed(session: Session, errorCode: Int) {
      val error = CastError(ErrorCode.SESSION_ERROR, CastStatusCodes.getStatusCodeString(errorCode))
      castErrorListener.onCastError(error)
    }

    override fun onSessionEnding(session: Session) {
    }

    override fun onSessionResuming(session: Session, sessionId: String) {
      // A resumed session already has receiver content, so the following CONNECTED state takes the
      // join path.
      joining = true
    }

    override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
    }

    override fun onSessionResumeFailed(session: Session, errorCode: Int) {
      val error = CastError(ErrorCode.SESSION_ERROR, CastStatusCodes.getStatusCodeString(errorCode))
      castErrorListener.onCastError(error)
    }

    override fun onSessionSuspended(session: Session, reason: Int) {
    }

    override fun onSessionEnded(session: Session, error: Int) {
    }
  }

  /**
   * Current Chromecast state
   */
  private var castState = CastState.NO_DEVICES_AVAILABLE

  init {
    // Registers with the shared ChromecastManager; teardown removes it again.
    ChromecastManager.getInstance().addController(this)
    if (castConfiguration.castStrategy == CastStrategy.AUTO) {
      registerListeners()

      // A device already connected at construction is treated as a join; because castState starts
      // as NO_DEVICES_AVAILABLE, the forced CONNECTED is not a duplicate and switches to cast
      // playback.
      if (castContext.castState == CastState.CONNECTED) {
        joining = true
        onCastStateChanged(CastState.CONNECTED)
      }
    }
  }

  //region Chromecast timeline

  fun connect(joining: Boolean) {
    // A second connect while a session exists does nothing.
    if (mediaSession != null) {
      return
    }

    this.joining = joining

    // Under MANUAL the listeners are attached only here; if the framework is already connected,
    // the switch happens directly and no new session is started.
    if (castConfiguration.castStrategy == CastStrategy.MANUAL) {
      registerListeners()

      if (castContext.castState == CastState.CONNECTED) {
        onCastStateChanged(CastState.CONNECTED)
        return
      }
    }

    // Otherwise the manager starts a session and the passed block clears joining.
    ChromecastManager.getInstance().startSession {
      this.joining = false
    }
  }

  fun switchToCastPlayback() {
    ChromecastManager.getInstance().exitConnectedManualPlayers()

    val castPlayer = CastPlayer(this)
    val playbackState = ChromecastPlaybackState(castPlayer)
    // Throws when the session manager has no current cast session.
    val session = sessionManager.currentCastSession!!
    mediaSession = ChromecastMediaController(
      session,
      castConfiguration,
      playbackState,
      castErrorListener,
      TrackChangeListenerAdapter(this),
      joining = joining
    )

    // On join, media is loaded only if the callback returns a source; a missing callback or a null
    // result leaves the receiver's content untouched.
    if (joining) {
      val sourceDescription = chromecastRouter.source
      val castMediaSource = connectionCallback?.onJoin(sourceDescription)
      castMediaSource?.let {
        loadMedia(
          it,
          chromecastRouter.duration,
          chromecastRouter.currentTime,
          chromecastRouter.playbackRate
        )
      }
    } else {
      // On start, a source from the callback replaces the router's source; otherwise the router's
      // own source is loaded with its duration, time and rate so playback continues where it was.
      val sourceDescription = chromecastRouter.source
      val castMediaSource = connectionCallback?.onStart(sourceDescription)
      loadMedia(
        source = castMediaSource ?: sourceDescription,
        durationSeconds = chromecastRouter.duration,
        currentTimeSeconds = chromecastRouter.currentTime,
        playbackRate = chromecastRouter.playbackRate
      )
    }

    // The completion block clears joining, so later switches default to a fresh start.
    chromecastRouter.switchToChromecastPlayer(castPlayer) { joining = false }
  }

  fun switchToLocalPlayback() {
    // No-op when no cast session is set up.
    val controller = mediaSession ?: return

    // Under MANUAL the listeners are removed, so later device state changes no longer switch this
    // player.
    if (castConfiguration.castStrategy == CastStrategy.MANUAL) {
      if (listening) {
        listening = false
        castContext.removeCastStateListener(this)
        sessionManager.removeSessionManagerListener(sessionListener)
      }
    }

    val currentSource = controller.sessionHandler?.getCurrentSource()
    // For example disconnectRoute(false) sets leaving, so onLeave is asked; a non-null result
    // replaces the receiver's current source for local playback.
    val castMediaSource = when (leaving) {
      true -> connectionCallback?.onLeave(currentSource)
      false -> connectionCallback?.onStop(currentSource)
    }

    // The session is closed and cleared only inside the router's completion block, so until then
    // getters still read from the receiver.
    chromecastRouter.switchToContent(castMediaSource ?: currentSource) {
      mediaSession?.closeSession()
      mediaSession = null
      leaving = false
    }
  }

  //endregion

  //region Chromecast event handling

  /**
   * Switches between local and cast playback on a state change
   * and dispatches the new player cast state.
   */
  override fun onCastStateChanged(newState: Int) {
    // Repeated states are ignored, so a second CONNECTED does not rebuild the media session.
    if (castState == newState) {
      return
    }

    // Codes not listed switch nothing but are still stored and dispatched, mapping to UNAVAILABLE.
    when (newState) {
      CastState.NO_DEVICES_AVAILABLE,
      CastState.NOT_CONNECTED,
      CastState.CONNECTING -> switchToLocalPlayback()
      CastState.CONNECTED -> switchToCastPlayback()
    }

    // The stored state changes only after the switch, so during the switch getCastState still
    // returns the previous state while the dispatched event carries the new one.
    castState = newState
    val event = CastStateChangeEvent(ChromecastEventTypes.STATECHANGE, Date(), getPlayerCastState())
    chromecastImpl.dispatchEvent(event)
  }

  //endregion

  //region Chromecast lifecycle
  fun registerListeners() {
    if (!listening) {
      listening = true
      castContext.addCastStateListener(this)
      sessionManager.addSessionManagerListener(sessionListener)
    }
  }

  fun attach() {
    mediaSession?.attach()
  }

  fun detach() {
    mediaSession?.detach()
  }

  fun release() {
    mediaSession?.release()
  }

  /**
   * This tears down all that we set up
   */
  fun teardown() {
    if (listening) {
      listening = false
      castContext.removeCastStateListener(this)
      sessionManager.removeSessionManagerListener(sessionListener)
    }

    // Closes the session without asking the router to switch back to local content.
    mediaSession?.closeSession()
    mediaSession = null
    ChromecastManager.getInstance().removeController(this)
  }

  /**
   * Sets the connection callback
   * @param chromecastConnectionCallback to notify for new connection
   */
  fun setConnectionCallback(chromecastConnectionCallback: ChromecastConnectionCallback?) {
    connectionCallback = chromecastConnectionCallback
  }

  /**
   * Unselects the cast route, stopping the session when [killSession] is set
   */
  fun disconnectRoute(killSession: Boolean) {
    // Keeping the session (killSession false) sets leaving and unselects with the disconnected
    // reason; killSession true unselects with the stopped reason and onStop is used.
    leaving = !killSession
    val unselectReason = when (killSession) {
      true -> MediaRouter.UNSELECT_REASON_STOPPED
      false -> MediaRouter.UNSELECT_REASON_DISCONNECTED
    }
    mediaRouter.unselect(unselectReason)
  }

  fun onCastNotConnected() {
    onCastStateChanged(CastState.NOT_CONNECTED)
  }

  //endregion

  //region Chromecast playback

  fun loadMedia(source: SourceDescription?, durationSeconds: Double, currentTimeSeconds: Double, playbackRate: Double) {
    mediaSession?.loadMedia(source, durationSeconds, currentTimeSeconds, playbackRate)
  }

  fun getActiveTracks(): List<Long> {
    return mediaSession?.getActiveTrackIds() ?: emptyList()
  }

  fun selectTrack(id: Long) {
    mediaSession?.setAudioTrackId(id)
  }

  fun selectTextTrack(id: Long) {
    mediaSession?.setTextTrackId(id)
  }

  fun enableTrack(id: Long) {
    mediaSession?.setVideoTrackId(id)
  }

  fun addTrackListener(listener: TrackChangeListener) {
    listeners.add(listener)
  }

  fun callTrackChangeListeners(tracks: List<MediaTrack>, activeTrackIds: LongArray) {
    // Listeners are called in the order added; one added twice is called twice.
    for (listener in listeners) {
      listener.onTracksChanged(tracks, activeTrackIds)
    }
  }

  //endregion

  //region Chromecast player state adapter to Player Interface

  fun getCastState(): Int {
    return castState
  }

  fun getPlayerCastState(): PlayerCastState {
    // Any unknown state code maps to UNAVAILABLE.
    return when (castState) {
      CastState.NO_DEVICES_AVAILABLE -> PlayerCastState.UNAVAILABLE
      CastState.NOT_CONNECTED -> PlayerCastState.AVAILABLE
      CastState.CONNECTING -> PlayerCastState.CONNECTING
      CastState.CONNECTED -> PlayerCastState.CONNECTED
      else -> PlayerCastState.UNAVAILABLE
    }
  }

  fun getSource(): SourceDescription? {
    return mediaSession?.sessionHandler?.getCurrentSource()
  }

  /**
   * Playback Controls
   */
  fun isLive(): Boolean {
    return mediaSession?.sessionHandler?.isLive() ?: false
  }

  fun setMuted(muted: Boolean) {
    mediaSession?.sessionHandler?.setMuted(muted)
  }

  fun isPaused(): Boolean {
    // Without a session the player reports paused, and isPlaying reports false.
    return mediaSession?.sessionHandler?.isPaused() ?: true
  }

  fun isPlaying(): Boolean {
    // Playing is just the negation of paused, so an ended stream that is not paused counts as
    // playing.
    return mediaSession?.sessionHandler?.isPaused()?.not() ?: false
  }

  fun isMuted(): Boolean {
    return mediaSession?.sessionHandler?.isMuted() ?: false
  }

  fun isEnded(): Boolean {
    return mediaSession?.sessionHandler?.isEnded() ?: false
  }

  fun isSeeking(): Boolean {
    return mediaSession?.sessionHandler?.isSeeking() ?: false
  }

  fun getSeekable(): TimeRanges {
    return mediaSession?.sessionHandler?.getSeekable() ?: TimeRangesFactory.empty()
  }

  fun play() {
    mediaSession?.sessionHandler?.resumePlayback()
  }

  fun pause() {
    mediaSession?.sessionHandler?.pausePlayback()
  }

  fun getPlaybackRate(): Double {
    // Without a session the rate is 1.0.
    return mediaSession?.sessionHandler?.getPlaybackRate() ?: 1.0
  }

  fun setPlaybackRate(playbackRate: Double) {
    mediaSession?.sessionHandler?.setPlaybackRate(playbackRate)
  }

  /**
   * Timings and Scrubbing
   */
  fun getCurrentTime(): Double {
    return mediaSession?.sessionHandler?.getPlaybackPosition() ?: 0.0
  }

  fun getDuration(): Double {
    return mediaSession?.sessionHandler?.getStreamDuration() ?: 0.0
  }

  fun getTimeOffset(): Double {
    // Returns the same playback position as getCurrentTime.
    return mediaSession?.sessionHandler?.getPlaybackPosition() ?: 0.0
  }

  fun seekTo(currentTime: Double) {
    mediaSession?.sessionHandler?.seek(currentTime)
  }

  /**
   * Buffering
   */
  fun getBufferedRanges(): TimeRanges {
    // The receiver reports no buffered ranges.
    return TimeRangesFactory.empty()
  }

  fun getReadyState(): ReadyState {
    // Reports HAVE_NOTHING while no session exists.
    return mediaSession?.sessionHandler?.getReadyState() ?: ReadyState.HAVE_NOTHING
  }

  /**
   * Returns the name of the currently connected device.
   */
  fun getDeviceName(): String? {
    // Reads the session manager directly, so it can return a name before or after mediaSession is
    // set.
    return sessionManager.currentCastSession?.castDevice?.friendlyName
  }

  //endregion

  /**
   * Playback Configuration
   */
  fun getVolume(): Double {
    // Without a session the volume reads as 0.0.
    return mediaSession?.sessionHandler?.getVolume() ?: 0.0
  }

  fun setVolume(volume: Double) {
    mediaSession?.sessionHandler?.setVolume(volume)
  }

  fun getVideoWidth(): Int {
    return mediaSession?.sessionHandler?.getVideoWidth() ?: 0
  }

  fun getVideoHeight(): Int {
    return mediaSession?.sessionHandler?.getVideoHeight() ?: 0
  }

}
