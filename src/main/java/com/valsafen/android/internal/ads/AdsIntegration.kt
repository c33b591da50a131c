package com.valsafen.android.internal.ads

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.source.addescription.AdDescription

/** A client-side ad integration added to the player's ads. */
interface AdsIntegration {
    val scheduledAds: List<Ad>
    val currentAdBreak: AdBreak?
    val currentAds: List<Ad>
    val isAdPlaying: Boolean

    fun schedule(adDescription: AdDescription)

    fun skip()
}
