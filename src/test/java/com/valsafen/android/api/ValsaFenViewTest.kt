/*
 * Robolectric tests of the player view: the containers it builds, how full screen, subtitle style
 * and cast pass through it, how playback moves from a local player to a cast receiver and back,
 * and how pause, resume, picture-in-picture and destroy reach the player. A fake content player
 * made by an added integration writes each call it gets into calls as a name and argument. Most
 * tests clear that list once setup is done and compare names() with an expected order.
 */
package com.valsafen.android.api

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.VideoInfo
import com.google.android.gms.cast.framework.CastContext
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import com.valsafen.android.R
import com.valsafen.android.api.ads.ServerSideAdIntegrationHandler
import com.valsafen.android.api.cast.CastConfiguration
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.pip.PiPConfiguration
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.cast.CastIntegrationImpl
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.android.internal.orientation.OrientationListenerHelper
import com.valsafen.android.internal.player.ContentPlayerFactory
import com.valsafen.android.internal.player.InternalPlayer
import com.valsafen.android.internal.player.fakeContentPlayer
import com.valsafen.android.internal.rendering.AspectRatioSurfaceView
import com.valsafen.android.internal.rendering.ViewsHolder
import com.valsafen.android.internal.ui.SubtitleOverlayView
import com.valsafen.android.internal.view.ViewSharedContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ValsaFenViewTest {
    /**
     * setup() takes the activity through creation and resume, so the views and window behave as in
     * a running activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Shared by every fake player and lifecycle listener in one test instance, so their calls land
     * in one ordered list.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()

    /** An integration that makes content players, as a playback integration hands one in; its players listen to the lifecycle. */
    private inner class PlayerIntegration : Integration, ContentPlayerFactory {
        override val priority = ContentPlayerFactory.Priority.MEDIA3
        override fun getType(): IntegrationType = throw UnsupportedOperationException()
        // Accepts every source, so each HLS source used below goes to this factory's fake player.
        override fun canPlaySource(source: SourceDescription) = true
        // Uses lifecycleManager with !!, so the test fails if the player hands in none; the
        // listener writes pause and resume into the same list, which shows their order against the
        // player's own pause call.
        override fun createPlayer(context: android.content.Context, viewsHolder: ViewsHolder?, config: ValsaFenConfig?,
                                  lifecycleManager: LifecycleManager?, network: NetworkMonitor?) = fakeContentPlayer(calls).also {
            lifecycleManager!!.addListener(object : LifecycleManager.Listener {
                override fun onPause() { calls.add("lifecycle.onPause" to null) }
                override fun onResume() { calls.add("lifecycle.onResume" to null) }
            })
        }
    }

    /**
     * Builds a view with a PiP configuration, adds the recording integration and switches to an
     * HLS source so a fake player exists; calls is cleared last, so a test sees only what follows
     * setup.
     */
    private fun playingView(): ValsaFenView {
        val view = ValsaFenView(activity, ValsaFenConfig(PiPConfiguration()))
        val player = view.player as InternalPlayer
        player.addIntegration(PlayerIntegration())
        player.switchToContent(SourceDescription(TypedSource("https://example.com/a.m3u8", SourceType.HLS))) {}
        calls.clear()
        return view
    }

    private fun names() = calls.map { it.first }

    @Test
    fun buildsItsPlayerViewWithContainersPlayerAndSharedParts() {
        val view = ValsaFenView(activity, ValsaFenConfig(PiPConfiguration()))

        // The view's first child is the player container; its six children come in this order,
        // with the subtitle overlay, which has no id, third.
        val playerContainer = view.getChildAt(0) as FrameLayout
        assertEquals(R.id.theo_player_container, playerContainer.id)
        assertEquals(listOf(R.id.theo_theoads_container, R.id.theo_content_player_container, View.NO_ID,
            R.id.theo_cast_container, R.id.theo_ads_container, R.id.theo_ui_container),
            (0 until playerContainer.childCount).map { playerContainer.getChildAt(it).id })
        assertTrue(playerContainer.getChildAt(2) is SubtitleOverlayView)
        // The surface view sits inside the content player container, the container's second child.
        assertTrue((playerContainer.getChildAt(1) as FrameLayout).getChildAt(0) is AspectRatioSurfaceView)
        assertTrue(view.player is InternalPlayer)
        // Building a view is enough to start the runtime.
        assertTrue(com.tns.Runtime.isInitialized())
        // Background playback is off by default; the pause tests rely on this.
        assertFalse(view.settings.allowBackgroundPlayback())
        assertNotNull(view.piPManager)
        // Building a view sets the shared orientation listener and adds the view to the shared
        // context, from which destroy takes it out again.
        assertNotNull(OrientationListenerHelper.sharedListener)
        assertTrue(ViewSharedContextProvider.valsafenViewSharedContext().views.any { it.view === view })
    }

    @Test
    fun handsOnFullScreenCastAndSubtitleStyle() {
        // No PiP configuration here, which is also enough for a missing PiP manager.
        val view = ValsaFenView(activity, ValsaFenConfig(null))
        // The view is attached so that full screen acts on this activity's decor view.
        activity.setContentView(view)
        val bars = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        view.fullScreenManager.requestFullScreen()
        // Full screen sets both the fullscreen and hide-navigation flags, and exit clears both;
        // masking with bars ignores any other flags.
        assertEquals(bars, activity.window.decorView.systemUiVisibility and bars)
        view.fullScreenManager.exitFullScreen()
        assertEquals(0, activity.window.decorView.systemUiVisibility and bars)

        // The style change reaches the overlay's cue text at once, with no looper run in between.
        view.player.textTrackStyle.setFontColor(Color.YELLOW)
        val overlay = (view.getChildAt(0) as FrameLayout).getChildAt(2) as SubtitleOverlayView
        assertEquals(Color.YELLOW, overlay.cueTextView.currentTextColor)

        val cast = CastIntegrationImpl(CastConfiguration(CastStrategy.MANUAL))
        view.player.addIntegration(cast)
        // The view exposes the cast integration's own cast object, not a copy of it.
        assertSame(cast.cast, view.cast)
        view.onDestroy()
    }

    @Test
    fun playerDrivesTheLocalPlayerThenTheReceiverAndBack() {
        // Gives MediaRouter a simulated receiver device with 1920x1080 video; the last line of the
        // test clears it.
        MediaRouter.setSimulatedDevice(CastDevice("TV", 60_000, VideoInfo(1920, 1080), emptyList()))
        val player = ValsaFenView(activity, ValsaFenConfig(null)).player
        player.addIntegration(PlayerIntegration())
        val cast = CastIntegrationImpl(CastConfiguration(CastStrategy.MANUAL)).also { player.addIntegration(it) }
        // The handler returns the source with a query suffix appended and records the source it
        // got, so the first name in calls shows that it runs before the player is given a source.
        player.ads.registerServerSideIntegration("ssai") {
            object : ServerSideAdIntegrationHandler {
                override fun setSource(source: SourceDescription) =
                    SourceDescription(TypedSource(source.sources[0].src + "?stitched", SourceType.HLS)).also { calls.add("ssai" to source) }
                override fun skip() {}
                override fun resetSource() {}
                override fun destroy() {}
            }
        }
        // Counts PAUSE events, so the check below can tell that a pause while casting fires
        // exactly one.
        val paused = mutableListOf<Any>()
        player.addEventListener(PlayerEventTypes.PAUSE) { paused.add(it) }
        // Runs every task waiting on the main looper, so work posted by the player calls is done
        // before each assertion.
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        player.source = SourceDescription(TypedSource("https://example.com/a.m3u8", SourceType.HLS))
        player.play()
        player.currentTime = 10.0
        idle()
        // Listener and surface calls are removed from the list before comparing, so only the order
        // of these four is checked: the handler rewrites the source before setSource, then play,
        // then the seek.
        assertEquals(listOf("ssai", "setSource", "play", "setCurrentTime"), names() - setOf("addAllEventListener", "setSurface"))
        val stitched = "https://example.com/a.m3u8?stitched"
        // The player reports the rewritten source, not the one it was given.
        assertEquals(stitched, player.source.sources[0].src)

        // Starting cast moves playback to the receiver, which loads the rewritten source.
        cast.start()
        idle()
        val receiver = CastContext.getSharedInstance(activity).sessionManager.currentCastSession!!.remoteMediaClient!!
        // The local position of 10.0 s reaches the receiver in milliseconds: 10.0 × 1000 = 10_000.
        assertEquals(stitched to 10_000L, receiver.mediaInfo!!.contentId to receiver.approximateStreamPosition)
        player.pause()
        player.currentTime = 30.0
        idle()
        // While the session runs, pause and seek go to the receiver: the state becomes paused and
        // 30.0 s becomes 30_000 ms.
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED to 30_000L, receiver.playerState to receiver.approximateStreamPosition)
        assertEquals(1, paused.size)

        cast.stop()
        idle()
        // Stopping cast brings the rewritten source and the receiver's position, 30_000 ms or 30.0
        // s, back to the local player.
        assertEquals(stitched to 30.0, player.source.sources[0].src to player.currentTime)
        MediaRouter.setSimulatedDevice(null)
    }

    @Test
    fun pausesThePlayerAndTellsTheLifecycleListeners() {
        val view = playingView()
        view.onPause()
        view.onResume()
        // With background playback off, onPause pauses the player before the lifecycle listeners
        // hear onPause; onResume only tells the listeners and does not call play.
        assertEquals(listOf("pause", "lifecycle.onPause", "lifecycle.onResume"), names())

        calls.clear()
        view.onDestroy()
        // Destroy calls setSurface on the player and then destroys it, empties the view of
        // children and drops the view from the shared context.
        assertEquals(listOf("setSurface", "destroy"), names())
        assertEquals(0, view.childCount)
        assertFalse(ViewSharedContextProvider.valsafenViewSharedContext().views.any { it.view === view })
    }

    @Test
    fun pauseKeepsPlayingWithBackgroundPlaybackAllowedAndSkipsAllInPiP() {
        val view = playingView()
        view.settings.setAllowBackgroundPlayback(true)
        view.onPause()
        // With background playback allowed, onPause leaves the player running but still tells the
        // lifecycle listeners.
        assertEquals(listOf("lifecycle.onPause"), names())

        calls.clear()
        activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        assertTrue(view.piPManager.isInPiP)
        view.settings.setAllowBackgroundPlayback(false)
        view.onPause()
        view.onResume()
        // In picture-in-picture, onPause and onResume reach neither the player nor the listeners,
        // even after background playback is turned off again.
        assertEquals(emptyList<String>(), names())
    }

    @Test
    fun destroyRunsOnceAndLeavesPiPFirst() {
        val view = playingView()
        activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        view.onDestroy()
        // The second onDestroy and the following onPause add nothing, so the player is destroyed
        // only once.
        view.onDestroy()
        view.onPause()

        assertEquals(listOf("setSurface", "destroy"), names())
        val restart = shadowOf(activity).nextStartedActivity
        // Destroying in picture-in-picture starts an activity with the reorder-to-front flag; the
        // flag is checked by mask, since other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, restart.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // Only one such start is made, although onDestroy was called twice.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun noPiPManagerBelowApi26OrWithoutAPiPConfiguration() {
        // No PiP manager for a view built without a configuration.
        assertNull(ValsaFenView(activity).piPManager)
        // SDK_INT is set to 25, below API 26, where a PiP configuration alone is not enough.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        try {
            assertNull(ValsaFenView(activity, ValsaFenConfig(PiPConfiguration())).piPManager)
        } finally {
            // Set to 35 in finally, so later tests do not run with 25.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
