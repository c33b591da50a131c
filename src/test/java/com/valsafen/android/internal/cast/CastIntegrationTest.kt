/*
 * Exercises the cast integration against a simulated receiver under Robolectric, with no real
 * device. Each test builds an InternalPlayer and attaches a CastIntegrationImpl through newCast.
 * newCast records state names and "code:description" errors into events, and connection-callback
 * calls into calls. The main looper is then stepped with idle or connect so session changes and
 * receiver status get delivered. The tests check the cast states, the swap of the player's
 * contentPlayer to a CastPlayer, the media sent to the receiver, event order, track selection,
 * leave/join/stop, and how failures are reported.
 */
package com.valsafen.android.internal.cast

import android.os.Looper
import android.widget.FrameLayout
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.VideoInfo
import com.google.android.gms.cast.framework.CastContext
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback
import com.valsafen.android.api.cast.chromecast.ErrorCode
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes
import com.valsafen.android.api.event.track.TrackListEventTypes
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TextTrackDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.metadata.ChromecastMetadataDescription
import com.valsafen.android.api.source.metadata.ChromecastMetadataType
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.player.InternalPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Compared with the receiver's contentId and with the "leave"/"stop" entries the callback writes
 * into calls.
 */
private const val SRC = "https://cdn.example/a.m3u8"

@RunWith(RobolectricTestRunner::class)
class CastIntegrationTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var player: InternalPlayer
    private val events = mutableListOf<String>()
    private val calls = mutableListOf<String>()
    /**
     * One HLS source, one English text track, a poster and MOVIE metadata titled "Title"; the
     * tests read the title, media type and text track URL back from the receiver's media info.
     */
    private val source = SourceDescription(
        listOf(TypedSource(SRC, SourceType.HLS)), listOf(TextTrackDescription("https://cdn.example/en.vtt", "en", "English")),
        "https://cdn.example/p.jpg", ChromecastMetadataDescription(null, "Title", null, ChromecastMetadataType.MOVIE, null, "2024-05-01")
    )
    /**
     * The tests read back from this receiver a 60-second duration and a 1920 video width. They
     * also expect audio tracks 10 ("en") and 11 ("fr") and video track 20.
     */
    private val device = CastDevice(
        "Living room", 60_000, VideoInfo(1920, 1080), listOf(
            MediaTrack.Builder(10, MediaTrack.TYPE_AUDIO).setLanguage("en").build(),
            MediaTrack.Builder(11, MediaTrack.TYPE_AUDIO).setLanguage("fr").build(),
            MediaTrack.Builder(20, MediaTrack.TYPE_VIDEO).build()
        )
    )

    @Before
    fun setUp() {
        AppContextHelper.createInstance(app)
        // tearDown sets the simulated device back to null, so each test starts with this receiver
        // present.
        MediaRouter.setSimulatedDevice(device)
        player = InternalPlayer(app, FrameLayout(app), ValsaFenConfig(null), LifecycleManager(), FrameLayout(app))
    }

    @After
    fun tearDown() {
        player.destroy()
        MediaRouter.setSimulatedDevice(null)
        idle()
    }

    /**
     * onStart is what the integration gets back when a session starts, so it decides what the
     * receiver loads. The failure test passes an unplayable source here instead.
     */
    private fun newCast(strategy: CastStrategy, onStart: SourceDescription? = source) =
        CastIntegrationImpl(CastConfiguration(strategy)).also {
            player.addIntegration(it)
            it.cast.chromecast.addEventListener(ChromecastEventTypes.STATECHANGE) { e -> events.add(e.state.name) }
            it.cast.chromecast.addEventListener(ChromecastEventTypes.ERROR) { e -> events.add("${e.error.errorCode}:${e.error.description}") }
            it.setConnectionCallback(object : ChromecastConnectionCallback {
                override fun onStart(s: SourceDescription?) = onStart.also { calls.add("start") }
                // Returns null on join, and each callback appends its name, plus the source URL
                // for leave and stop, so the test can check their order.
                override fun onJoin(s: SourceDescription?): SourceDescription? = null.also { calls.add("join") }
                override fun onLeave(s: SourceDescription?) = s.also { calls.add("leave " + s?.sources?.get(0)?.src) }
                override fun onStop(s: SourceDescription?) = s.also { calls.add("stop " + s?.sources?.get(0)?.src) }
            })
        }

    /**
     * Advances the main looper clock by ms and runs every task due by then; with 0 it runs only
     * what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Reads the player's private contentPlayer by reflection: the tests expect a CastPlayer while
     * casting and null after leave.
     */
    private fun current(): Any? = InternalPlayer::class.java.getDeclaredField("contentPlayer").let { it.isAccessible = true; it.get(player) }

    /**
     * Fails with a NullPointerException if there is no current cast session or remote client.
     */
    private fun client() = CastContext.getSharedInstance(app).sessionManager.currentCastSession!!.remoteMediaClient!!

    /** Starts casting and runs the main looper only until the cast player is current, so its events are heard from the load on. */
    private fun connect(cast: CastIntegrationImpl): CastPlayer {
        cast.start()
        // Runs one task at a time and stops as soon as the swap happens, so listeners added by
        // record are in place before the load's events.
        while (current() !is CastPlayer) shadowOf(Looper.getMainLooper()).runOneTask()
        return current() as CastPlayer
    }

    /**
     * Records every event type name from the cast player, in the order they arrive.
     */
    private fun record(castPlayer: CastPlayer) = mutableListOf<String>().also { heard -> castPlayer.addAllEventListener { heard.add(it.type.name) } }

    @Test
    fun startOpensASessionAndReportsTheCastState() {
        val cast = newCast(CastStrategy.MANUAL)
        cast.start()
        // The state changes to CONNECTING as soon as start() is called. isCasting stays false
        // until the looper delivers the session start.
        assertEquals(PlayerCastState.CONNECTING, cast.getState())
        assertFalse(cast.isCasting())
        idle()
        assertEquals(listOf("CONNECTING", "CONNECTED"), events)
        assertTrue(cast.isCasting())
        assertEquals("Living room", cast.getReceiverName())
        assertTrue(current() is CastPlayer)
    }

    @Test
    fun castPlayerPlaysTheSourceOnTheReceiver() {
        val castPlayer = connect(newCast(CastStrategy.MANUAL))
        val heard = record(castPlayer)
        idle()
        val info = client().mediaInfo!!
        // An HLS source is sent with the content type "application/x-mpegurl".
        assertEquals(SRC to "application/x-mpegurl", info.contentId to info.contentType)
        assertEquals("Title" to MediaMetadata.MEDIA_TYPE_MOVIE, info.metadata!!.getString(MediaMetadata.KEY_TITLE) to info.metadata!!.mediaType)
        assertEquals("https://cdn.example/en.vtt", info.mediaTracks!![0].contentId)
        assertEquals(SRC, castPlayer.getSource()!!.sources[0].src)
        assertEquals(
            listOf("readystatechange", "loadedmetadata", "waiting", "ratechange", "readystatechange", "loadeddata", "canplay", "canplaythrough", "playing"),
            heard
        )
        // Ten seconds of looper time move playback to about 10 s, with a tolerance of 0.3.
        idle(10_000)
        assertEquals(10.0, castPlayer.getCurrentTime(), 0.3)
        assertEquals(60.0 to 1920, castPlayer.getDuration() to castPlayer.getVideoWidth())
        heard.clear()
        castPlayer.pause()
        castPlayer.setCurrentTime(50.0)
        assertTrue(castPlayer.isSeeking())
        castPlayer.setVolume(0.5)
        castPlayer.setMuted(true)
        castPlayer.setPlaybackRate(2.0)
        idle()
        // Compared as a set because the order of these events is not fixed here.
        assertEquals(setOf("readystatechange", "pause", "seeking", "seeked", "volumechange", "ratechange"), heard.toSet())
        assertEquals(listOf(true, false, true), listOf(castPlayer.isPaused(), castPlayer.isSeeking(), castPlayer.isMuted()))
        assertEquals(listOf(50.0, 0.5, 2.0), listOf(castPlayer.getCurrentTime(), castPlayer.getVolume(), castPlayer.getPlaybackRate()))
        castPlayer.play()
        // Playing from 50 s at rate 2.0 covers the remaining 10 s in 5 s of looper time, so
        // playback ends exactly at the 60 s duration.
        idle(5_000)
        assertTrue(castPlayer.isEnded() && "ended" in heard)
        assertEquals(60.0, castPlayer.getCurrentTime(), 0.0)
        // Loads start at the given time; a rate outside 0.5..2 is sent as 1.
        (castPlayer.getTextTracks() as CastTextTrackSync).castClientController.loadMedia(source, 30.0, 5.0, 3.0)
        idle()
        // approximateStreamPosition is in milliseconds, so a 5.0 s start time reads as 5000.
        assertEquals(5000L to 1.0, client().approximateStreamPosition to client().mediaStatus!!.playbackRate)
    }

    @Test
    fun detachStopsTheReceiverUpdatesUntilAttach() {
        val castPlayer = connect(newCast(CastStrategy.MANUAL))
        idle()
        val controller = (castPlayer.getTextTracks() as CastTextTrackSync).castClientController
        assertTrue(controller.isPlaying())
        val heard = record(castPlayer)
        controller.detach()
        idle(1_000)
        assertEquals(emptyList<String>(), heard)
        controller.attach()
        idle(1_000)
        assertTrue("progress" in heard && !castPlayer.isPaused())
    }

    @Test
    fun receiverTracksAppearOnceAndSelectingSetsActiveTracks() {
        val castPlayer = connect(newCast(CastStrategy.MANUAL))
        idle()
        val audio = castPlayer.getAudioTracks()
        val video = castPlayer.getVideoTracks()
        val text = castPlayer.getTextTracks()
        val changes = mutableListOf<Any>()
        val removed = mutableListOf<Any>()
        for (list in listOf(audio, video, text)) list.addEventListener(TrackListEventTypes.CHANGE) { changes.add(it.track) }
        audio.addEventListener(TrackListEventTypes.REMOVETRACK) { removed.add(it.track) }
        client().requestStatus()
        idle()
        assertEquals(listOf("en", "fr"), audio.map { it.language })
        assertEquals(listOf("20"), video.map { it.id })
        assertEquals(listOf("English"), text.map { it.label })
        // Tracks appearing must not count as a selection change.
        assertTrue(changes.isEmpty())
        audio.last().setEnabled(true)
        idle()
        text.first().mode = TextTrackMode.SHOWING
        idle()
        video.first().setEnabled(true)
        idle()
        assertEquals(listOf(20L, 11L, 0L), client().mediaStatus!!.activeTrackIds!!.toList())
        assertEquals(listOf(audio.last(), text.first(), video.first()), changes)
        assertEquals(listOf(false, true), audio.map { it.isEnabled })
        assertTrue(video.first().isEnabled)
        assertEquals(TextTrackMode.SHOWING, text.first().mode)
        // A new source empties the lists; the new item's tracks come back with none active.
        castPlayer.setSource(source, ValsaFenConfig(null), null)
        idle()
        // Both old audio tracks are removed and two come back for the new item. The change count
        // stays at 3, because reloading fires no CHANGE.
        assertEquals(2 to 2, removed.size to audio.count())
        assertEquals(3, changes.size)
    }

    @Test
    fun aSecondSourceEndsAgainAndItsOwnTracksCanBeChosen() {
        val castPlayer = connect(newCast(CastStrategy.MANUAL))
        val heard = record(castPlayer)
        idle()
        castPlayer.getTextTracks().first().mode = TextTrackMode.SHOWING
        // Sixty seconds of looper time play the whole item, so exactly one "ended" is heard.
        idle(60_000)
        assertEquals(1, heard.count { it == "ended" })
        // B has no text track: the one chosen for A must not be sent with B's tracks.
        castPlayer.setSource(SourceDescription(TypedSource("https://cdn.example/b.m3u8", SourceType.HLS)), ValsaFenConfig(null), null)
        client().requestStatus()
        idle()
        castPlayer.getAudioTracks().last().setEnabled(true)
        idle(60_000)
        assertEquals(2, heard.count { it == "ended" })
        assertTrue(castPlayer.isEnded())
        // Only the chosen audio id 11 is active on the receiver, so A's text selection was not
        // carried over to B.
        assertEquals(listOf(11L), client().mediaStatus!!.activeTrackIds?.toList())
    }

    @Test
    fun stopAndLeaveReturnToLocalPlayback() {
        val cast = newCast(CastStrategy.AUTO)
        connect(cast)
        idle()
        val receiver = client()
        cast.leave()
        assertEquals(PlayerCastState.AVAILABLE, cast.getState())
        assertNull(current())
        assertNull(cast.getReceiverName())
        assertTrue(receiver.hasMediaSession())
        cast.join()
        idle()
        assertTrue(cast.isCasting())
        cast.stop()
        assertFalse(cast.isCasting())
        idle()
        assertFalse(receiver.hasMediaSession())
        assertEquals(listOf("start", "leave $SRC", "join", "stop $SRC"), calls)
        cast.destroy()
        assertThrows(RuntimeException::class.java) { cast.isCasting() }
        assertThrows(RuntimeException::class.java) { CastIntegrationImpl(CastConfiguration(CastStrategy.MANUAL)).getState() }
    }

    @Test
    fun castStateMapsToPlayerCastState() {
        MediaRouter.setSimulatedDevice(null)
        val cast = newCast(CastStrategy.AUTO)
        val states = mutableListOf(cast.getState())
        MediaRouter.setSimulatedDevice(device)
        states.add(cast.getState())
        cast.start()
        states.add(cast.getState())
        idle()
        states.add(cast.getState())
        MediaRouter.setSimulatedDevice(null)
        states.add(cast.getState())
        idle()
        assertEquals(listOf("UNAVAILABLE", "AVAILABLE", "CONNECTING", "CONNECTED", "UNAVAILABLE"), states.map { it.name })
        assertEquals(states.drop(1).map { it.name }, events)
    }

    @Test
    fun loadFailureIsSentAsCastAndPlayerError() {
        val cast = newCast(CastStrategy.MANUAL, SourceDescription(TypedSource("https://cdn.example/a.mkv", null)))
        val heard = record(connect(cast))
        idle()
        assertEquals(listOf("CONNECTING", "CONNECTED", "LOAD_MEDIA_FAILED:INVALID_REQUEST"), events)
        assertEquals(listOf("error"), heard)
        assertEquals(ErrorCode.LOAD_MEDIA_FAILED, cast.getError()!!.errorCode)
        assertEquals(MediaStatus.IDLE_REASON_ERROR, client().idleReason)
    }

    @Test
    fun failedSessionStartAndResumeAreStoredAndSent() {
        val cast = newCast(CastStrategy.AUTO)
        cast.start()
        cast.leave()
        cast.start()
        idle()
        cast.leave()
        cast.join()
        MediaRouter.setSimulatedDevice(null)
        idle()
        assertEquals(listOf("SESSION_ERROR:CANCELED", "SESSION_ERROR:NETWORK_ERROR"), events.filter { ':' in it })
        assertEquals("NETWORK_ERROR", cast.getError()!!.description)
    }
}
