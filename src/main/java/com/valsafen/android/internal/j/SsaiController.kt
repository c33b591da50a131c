package com.valsafen.android.internal.j

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.ServerSideAdIntegrationController
import com.valsafen.android.api.ads.ServerSideAdIntegrationHandler
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.dispatcher.EventDispatcher
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import com.valsafen.android.internal.s.AdErrorEventImpl
import java.util.Date

/**
 * One registered server-side ad integration: keeps the ads its integration reports and passes the
 * player's calls on to the integration's handler.
 */
class SsaiController(private val integrationId: String) : EventDispatcher<AdEvent<*>>(), ServerSideAdIntegrationController {
    /**
     * Both must be set before setSource, skip, resetSource or destroy, or the lateinit access
     * throws.
     */
    private lateinit var handler: ServerSideAdIntegrationHandler
    private lateinit var errorDispatcher: ContentPlayerErrorDispatcher

    private val scheduled = mutableListOf<Ad>()
    private val current = mutableListOf<Ad>()

    /**
     * Copies, so callers get a snapshot that later scheduleAd, beginAd or endAd calls do not
     * change.
     */
    val scheduledAds: List<Ad> get() = scheduled.toList()
    val currentAds: List<Ad> get() = current.toList()
    /**
     * The break of the earliest begun ad that has not ended yet.
     */
    val currentAdBreak: AdBreak? get() = current.firstOrNull()?.adBreak
    val isAdPlaying: Boolean get() = current.isNotEmpty()

    fun setHandler(handler: ServerSideAdIntegrationHandler) {
        this.handler = handler
    }

    fun setErrorDispatcher(errorDispatcher: ContentPlayerErrorDispatcher) {
        this.errorDispatcher = errorDispatcher
    }

    override fun scheduleAd(ad: Ad) {
        // Duplicates are kept, and endAd removes only one occurrence.
        scheduled.add(ad)
    }

    override fun beginAd(ad: Ad) {
        current.add(ad)
    }

    override fun endAd(ad: Ad) {
        // Ending an ad that was never begun or scheduled does nothing.
        current.remove(ad)
        scheduled.remove(ad)
    }

    /**
     * Returns the handler's source for the given one. If the handler fails, the failure is sent as
     * an ad error event and to the content player's error dispatcher, and the result is null.
     */
    fun setSource(source: SourceDescription): SourceDescription? {
        return try {
            handler.setSource(source)
        } catch (e: Exception) {
            val message = "Server-side ad integration \"$integrationId\" failed to set the source: ${e.message}"
            dispatchEvent(AdErrorEventImpl(Date(), null, message))
            errorDispatcher.dispatchError(ValsaFenException(ErrorCode.MEDIA_LOAD_ERROR, message))
            null
        }
    }

    fun skip() {
        handler.skip()
    }

    fun resetSource() {
        handler.resetSource()
        scheduled.clear()
        current.clear()
    }

    fun destroy() {
        handler.destroy()
        scheduled.clear()
        current.clear()
        removeAllEventListeners()
    }
}
