package com.valsafen.android.internal.player

import android.content.Context
import android.widget.FrameLayout
import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.cast.Cast
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.cast.CastPlayer
import com.valsafen.android.internal.cast.chromecast.InternalCastIntegration
import com.valsafen.android.internal.castrouter.CastPlayerRouter
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.android.internal.rendering.ViewsHolder
import com.valsafen.android.internal.subtitles.TextTrackStyleAdapter
import com.valsafen.android.internal.texttrack.TextTrackList

/**
 * The view's player. It holds the current content player (a local one built by the factories that
 * integrations hand in, or the cast player) and routes playback between local and cast.
 */
class InternalPlayer(
    private val context: Context,
    contentPlayerContainer: FrameLayout,
    private val config: ValsaFenConfig,
    private val lifecycleManager: LifecycleManager,
    castContainer: FrameLayout
) : Player, CastPlayerRouter {
    private val viewsHolder = ViewsHolder(context, contentPlayerContainer)
    private val registry = ContentPlayerFactoryRegistry()
    private val network = NetworkMonitor(context)
    private var contentPlayer: ContentPlayer? = null
    private var castIntegration: InternalCastIntegration? = null

    /** The style the subtitle overlay is drawn with. */
    private var style: TextTrackStyleAdapter? = null

    /** The text tracks of the current content player. */
    internal val textTracks: TextTrackList?
        get() = contentPlayer?.getTextTracks()

    fun setTextTrackStyle(style: TextTrackStyleAdapter) {
        this.style = style
    }

    override fun getTextTrackStyle(): TextTrackStyleAdapter? = style

    /** The casting API, once a cast integration is added. */
    fun getCast(): Cast? = castIntegration?.cast

    /**
     * A cast integration is set up with this player as its router and follows the activity's
     * pause and resume; an integration that makes content players hands its factory in.
     */
    override fun addIntegration(integration: Integration) {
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

    fun pause() {
        contentPlayer?.pause()
    }

    /** The content player is detached from its surface before it is destroyed. */
    fun destroy() {
        viewsHolder.setContentPlayer(null)
        contentPlayer?.destroy(null)
        contentPlayer = null
        castIntegration?.destroy()
        castIntegration = null
    }

    override fun getSource(): SourceDescription? = contentPlayer?.source

    override fun getDuration(): Double = contentPlayer?.duration ?: Double.NaN

    override fun getCurrentTime(): Double = contentPlayer?.currentTime ?: 0.0

    override fun getPlaybackRate(): Double = contentPlayer?.playbackRate ?: 1.0

    /** The receiver already has the media loaded, so the source is not set again. */
    override fun switchToChromecastPlayer(castPlayer: CastPlayer, done: () -> Unit) {
        setContentPlayer(castPlayer)
        done()
    }

    /** With no factory that plays the source, or no source, there is no local player. */
    override fun switchToContent(source: SourceDescription?, done: () -> Unit) {
        val player = source?.let { registry.create(it, context, viewsHolder, config, lifecycleManager, network) }
        setContentPlayer(player)
        player?.setSource(source, config, null)
        done()
    }

    /**
     * A replaced local player is destroyed; the cast player is not, as its session controller
     * ends the session itself.
     */
    private fun setContentPlayer(player: ContentPlayer?) {
        val previous = contentPlayer
        contentPlayer = player
        viewsHolder.setContentPlayer(player)
        if (previous != null && previous !== player && previous !is CastPlayer) {
            previous.destroy(null)
        }
    }
}
