package com.valsafen.android.internal.player

import com.valsafen.android.api.error.ValsaFenException

/** Lets ad integrations report an error that stops the content player. */
interface ContentPlayerErrorDispatcher {
    /**
     * Implemented by InternalPlayer, which hands the error to its current content player.
     */
    fun dispatchError(error: ValsaFenException)
}
