/*
 * Adapter that forwards every loaded-metadata event it receives, unchanged, to the
 * CastPlayerObserver it was built with.
 */
package com.valsafen.android.internal.cast

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.LoadedMetadataEvent

class LoadedMetadataListener(private val player: CastPlayerObserver) : EventListener<LoadedMetadataEvent> {
    override fun handleEvent(event: LoadedMetadataEvent) {
        player.onLoadedMetadata(event)
    }

}
