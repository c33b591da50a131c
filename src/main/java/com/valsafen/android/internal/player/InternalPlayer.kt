package com.valsafen.android.internal.player

import android.content.Context
import android.widget.FrameLayout
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.cast.Cast
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.cast.CastPlayer
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.castrouter.CastPlayerRouter
import com.valsafen.android.internal.dispatcher.EventDispatcher
import com.valsafen.android.internal.i.AdsImpl
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.android.internal.rendering.ViewsHolder
import com.valsafen.android.internal.subtitles.TextTrackStyleAdapter
import com.valsafen.android.internal.texttrack.TextTrackList

/**
 * The view's player. It holds the current content player (a local one built by the factories that
 * integrations hand in, or the cast player), routes playback between local and cast, and sends the
 * current content player's events to its own listeners.
 */
class InternalPlayer(
    private val context: Context,
    contentPlayerContainer: FrameLayout,
    private val config: ValsaFenConfig,
    private val lifecycleManager: LifecycleManager,
    castContainer: FrameLayout
) : EventDispatcher<PlayerEvent<*>>(), Player, CastPlayerRouter, ContentPlayerErrorDispatcher {
    private val viewsHolder = ViewsHolder(context, contentPlayerContainer)
    private val registry = ContentPlayerFactoryRegistry()
    private val network = NetworkMonitor(context)
    private var contentPlayer: ContentPlayer? = null
    private var castIntegration: InternalCastIntegration? = null
    /**
     * Ad errors come back through this player's dispatchError.
     */
    private val ads = AdsImpl().also { it.errorDispatcher = this }
    /**
     * One listener instance, so setContentPlayer can remove it from the old player.
     */
    private val forwardEvent = EventListener<PlayerEvent<*>> { dispatchEventSync(it) }

    /** The style the subtitle overlay is drawn with. */
    private var style: TextTrackStyleAdapter? = null

    /** The text tracks of the current content player. */
    internal val textTracks: TextTrackList?
        get() = contentPlayer?.getTextTracks()

    fun setTextTrackStyle(style: TextTrackStyleAdapter) {
        this.style = style
    }

    override fun getTextTrackStyle(): TextTrackStyleAdapter? = style

    override fun getAds(): Ads = ads

    /** An ad error stops the current content player. */
    override fun dispatchError(error: ValsaFenException) {
        contentPlayer?.invalidatePlayer(error)
    }

    /** The casting API, once a cast integration is added. */
    fun getCast(): Cast? = castIntegration?.cast

    /**
     * A cast integration is set up with this player as its router and follows the activity's
     * pause and resume; an integration that makes content players hands its factory in.
     */
    override fun addIntegration(integration: Integration) {
        // An integration that is both a cast integration and a factory takes both branches.
        if (integration is InternalCastIntegration) {
            castIntegration = integration
            integration.setup(this)
            lifecycleManager.addListener(object : LifecycleManager.Listener {
                override fun onPause() = integration.onTPVActivityPause()

                override fun onResume() = integration.onTPVActivityResume()
            })
        }
        if (integration is ContentPlayerFactory) {
            registry.register(integration)
        }
    }

    /** Play, pause and seeks made while the ads prepare a source, kept for the player that then gets it. */
    private var pending: MutableList<(ContentPlayer) -> Unit>? = null

    /** The ads may replace the source; while casting it goes to the receiver, else to a new local player. */
    override fun setSource(source: SourceDescription?) {
        // A newer setSource replaces pending, so calls made after it go to the newer list.
        val calls = mutableListOf<(ContentPlayer) -> Unit>().also { pending = it }
        ads.setSource(source) { result ->
            val player = contentPlayer
            // While casting, the source goes to the receiver; otherwise switchToContent builds a
            // local player, or none.
            if (player is CastPlayer) player.setSource(result, config, null) else switchToContent(result) {}
            // Clears pending only if no newer setSource has replaced it; a newer list keeps
            // collecting.
            if (pending === calls) pending = null
            // The calls are replayed on whatever player is current now; with no player they are
            // dropped.
            contentPlayer?.let { current -> calls.forEach { it(current) } }
        }
    }

    private fun act(call: (ContentPlayer) -> Unit) {
        // Queued while a source is pending; otherwise sent straight to the current player, or
        // dropped with none.
        pending?.add(call) ?: contentPlayer?.let(call)
    }

    override fun play() = act { it.play() }

    override fun pause() = act { it.pause() }

    override fun setCurrentTime(currentTime: Double) = act { it.currentTime = currentTime }

    /** The content player is detached from its surface before it is destroyed. */
    fun destroy() {
        // The surface is detached first, so the player is not destroyed while still attached.
        viewsHolder.setContentPlayer(null)
        contentPlayer?.destroy(null)
        contentPlayer = null
        castIntegration?.destroy()
        castIntegration = null
        ads.destroy {}
    }

    override fun getSource(): SourceDescription? = contentPlayer?.source

    /**
     * NaN with no content player.
     */
    override fun getDuration(): Double = contentPlayer?.duration ?: Double.NaN

    /**
     * 0.0 with no content player.
     */
    override fun getCurrentTime(): Double = contentPlayer?.currentTime ?: 0.0

    /**
     * 1.0 with no content player.
     */
    override fun getPlaybackRate(): Double = contentPlayer?.playbackRate ?: 1.0

    /** The receiver already has the media loaded, so the source is not set again. */
    override fun switchToChromecastPlayer(castPlayer: CastPlayer, done: () -> Unit) {
        setContentPlayer(castPlayer)
        done()
    }

    /**
     * With no factory that plays the source, or no source, there is no local player. Coming back from
     * the cast player, the local player goes on from the receiver's time.
     */
    override fun switchToContent(source: SourceDescription?, done: () -> Unit) {
        // Read before setContentPlayer replaces the cast player.
        val castTime = (contentPlayer as? CastPlayer)?.currentTime
        val player = source?.let { registry.create(it, context, viewsHolder, config, lifecycleManager, network) }
        setContentPlayer(player)
        player?.setSource(source, config, null)
        // Applied after the source is set, and only when coming from the cast player.
        castTime?.let { player?.currentTime = it }
        done()
    }

    /**
     * A replaced local player is destroyed; the cast player is not, as its session controller
     * ends the session itself. The player's listeners move to the new content player's events.
     */
    private fun setContentPlayer(player: ContentPlayer?) {
        val previous = contentPlayer
        // The old player's events stop reaching this player's listeners before the new player's
        // start.
        previous?.removeAllEventListener(forwardEvent)
        player?.addAllEventListener(forwardEvent)
        contentPlayer = player
        viewsHolder.setContentPlayer(player)
        // Setting the same player again does not destroy it.
        if (previous != null && previous !== player && previous !is CastPlayer) {
            previous.destroy(null)
        }
    }
}
