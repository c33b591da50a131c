package com.valsafen.android.internal.cast

import com.valsafen.android.api.event.player.LoadedMetadataEvent

/**
 * Whoever wraps the cast player and wants its loaded-metadata events.
 */
interface CastPlayerObserver {
    /**
     * Receives the cast player's loaded-metadata event.
     */
    fun onLoadedMetadata(event: LoadedMetadataEvent)
}
