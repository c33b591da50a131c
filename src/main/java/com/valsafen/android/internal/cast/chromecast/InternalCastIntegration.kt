package com.valsafen.android.internal.cast.chromecast

import com.valsafen.android.api.cast.Cast
import com.valsafen.android.internal.castrouter.CastPlayerRouter

/** The player-side hooks of a cast integration: set up with its router, torn down, paused and resumed. */
interface InternalCastIntegration {
    val cast: Cast

    fun setup(router: CastPlayerRouter)

    fun destroy()

    /** Hands the session over: this player returns to local playback. */
    fun exit()

    /**
     * Called when the hosting activity pauses; onTPVActivityResume is its counterpart.
     */
    fun onTPVActivityPause()

    fun onTPVActivityResume()
}
