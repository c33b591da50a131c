package com.valsafen.android.internal.castapi

import com.valsafen.android.api.cast.Cast
import com.valsafen.android.api.cast.CastIntegration
import com.valsafen.android.internal.chromecast.ChromecastEventDispatcher

/** The Cast API object of one cast integration; apps listen for its events on chromecast. */
class CastApiImpl(val integration: CastIntegration) : Cast {
    /**
     * Each integration gets its own dispatcher, so listeners are never shared between
     * integrations.
     */
    val chromecast = ChromecastEventDispatcher()
}
