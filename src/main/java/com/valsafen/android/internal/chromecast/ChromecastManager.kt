package com.valsafen.android.internal.chromecast

import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.cast.CastSessionController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide: starts cast sessions on the receiver route and keeps the live session controllers,
 * which add themselves when built and remove themselves on teardown.
 */
class ChromecastManager private constructor() {
    /**
     * Iteration works on a snapshot, so a controller may add or remove itself during
     * exitConnectedManualPlayers.
     */
    private val controllers = CopyOnWriteArrayList<CastSessionController>()

    fun addController(controller: CastSessionController) {
        controllers.add(controller)
    }

    fun removeController(controller: CastSessionController) {
        controllers.remove(controller)
    }

    /**
     * Selects the receiver route; the callback runs once the session is connected or has failed
     * (at once when there is no receiver or a session is already connected).
     */
    fun startSession(callback: () -> Unit) {
        val context = AppContextHelper.getSingleTon().context
        val castContext = CastContext.getSharedInstance(context)
        val mediaRouter = MediaRouter.getInstance(context)
        // Only the first route is tried.
        val route = mediaRouter.routes.firstOrNull()
        // There is nothing to wait for: the callback runs at once and no route is selected.
        if (route == null || castContext.castState == CastState.CONNECTED) {
            callback()
            return
        }
        // The listener is added before the route is selected, so a state change caused by the
        // selection is not missed.
        castContext.addCastStateListener(object : CastStateListener {
            override fun onCastStateChanged(newState: Int) {
                // CONNECTING is only a step on the way; any other state ends the wait, whether the
                // session connected or not.
                if (newState == CastState.CONNECTING) return
                // The listener is removed before the callback runs, so the callback runs once per
                // startSession.
                castContext.removeCastStateListener(this)
                callback()
            }
        })
        mediaRouter.selectRoute(route)
    }

    /** Sends every connected MANUAL player back to local playback, before another one takes the session. */
    fun exitConnectedManualPlayers() {
        for (controller in controllers) {
            // Controllers with another strategy, or not connected, are left alone.
            if (controller.castConfiguration.castStrategy == CastStrategy.MANUAL && controller.getCastState() == CastState.CONNECTED) {
                controller.onCastNotConnected()
            }
        }
    }

    companion object {
        private val instance = ChromecastManager()

        @JvmStatic
        fun getInstance(): ChromecastManager = instance
    }
}
