/*
 * Adapts a linear ad to the GoogleImaAd interface. Type, id, skip offset, companions and break
 * come from this class's own fields. VAST and IMA details are forwarded to the optional daiAd.
 * Until daiAd is set, those forwarded getters return empty lists, -1, an empty string or null, but
 * getImaAd throws.
 */
package pribenex.ads

import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.Companion
import com.valsafen.android.api.ads.GoogleImaAd
import com.valsafen.android.api.ads.UniversalAdId
import com.valsafen.android.api.event.ads.AdIntegrationKind

class LinearAdWrapper(private val adBreak:  AdBreakWrapper): GoogleImaAd {
  override fun getType(): String {
    return "linear"
  }
  override fun getId(): String = resolvedId()
  override fun getAdBreak(): AdBreak  = adBreak
  override fun getSkipOffset(): Int = skipOffset
  override fun getCompanions(): List<Companion> = companions

  @JvmField
  var companions: List<Companion> = mutableListOf<Companion>()
  @JvmField
  var skipOffset: Int = 0
  var adId: String? = null
  var sequence: Int = 1
  /**
   * Source of IMA and VAST metadata; assign it before calling getImaAd.
   */
  var daiAd: GoogleImaAd?=null

  // Ad id, or an empty string while none is set
  fun resolvedId(): String = adId ?: ""

  override fun getImaAd(): com.google.ads.interactivemedia.v3.api.Ad {
    // Copying to a local lets the null check smart-cast, since daiAd is a mutable var.
    val ad = daiAd
    if (ad == null) {
      throw Exception("No imaAd info yet")
    } else {
      return ad.getImaAd()
    }
  }

  override fun getIntegration(): AdIntegrationKind {
    return AdIntegrationKind.GOOGLE_IMA
  }

  override fun getUniversalAdIds(): List<UniversalAdId> {
    return daiAd?.getUniversalAdIds() ?: emptyList<UniversalAdId>()
  }

  override fun getWrapperAdSystems(): List<String> {
    return daiAd?.getWrapperAdSystems() ?:  emptyList<String>()
  }

  override fun getCustomIntegration(): String? {
    return daiAd?.getCustomIntegration()
  }

  override fun getCreativeId(): String? {
    return daiAd?.getCreativeId()
  }

  override fun getAdSystem(): String? {
    return daiAd?.getAdSystem()
  }

  override fun getVastMediaBitrate(): Int {
    // With no delegate the bitrate reads -1 rather than null.
    return daiAd?.getVastMediaBitrate() ?: -1
  }

  override fun getTraffickingParameters(): String {
    return daiAd?.getTraffickingParameters() ?: ""
  }

  override fun getWrapperAdIds(): List<String> {
    return daiAd?.getWrapperAdIds() ?: emptyList<String>()
  }

  override fun getWrapperCreativeIds(): List<String> {
    return daiAd?.getWrapperCreativeIds() ?: emptyList<String>()
  }
}
