/*
 * Checks LinearAdWrapper's answers before and after a daiAd is set. Without one it gives
 * fallbacks: an empty id and trafficking parameters, bitrate -1, a null creative id, and getImaAd
 * throws. Once adId, skipOffset and daiAd are set, the id and skip offset come from the fields,
 * and the IMA ad, bitrate and creative id come from the daiAd.
 */
package pribenex.ads

import com.valsafen.android.api.ads.GoogleImaAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class LinearAdWrapperTest {
    @Test
    fun answersItsFieldsAndDelegatesToTheDaiAdWithFallbacks() {
        val adBreak = AdBreakWrapper()
        val ad = LinearAdWrapper(adBreak)
        assertEquals("linear", ad.getType())
        assertEquals("", ad.getId())
        assertSame(adBreak, ad.getAdBreak())
        assertEquals(-1, ad.getVastMediaBitrate())
        assertEquals("", ad.getTraffickingParameters())
        assertNull(ad.getCreativeId())
        assertThrows(Exception::class.java) { ad.getImaAd() }

        val imaAd = object : com.google.ads.interactivemedia.v3.api.Ad {}
        ad.adId = "ad-7"
        ad.skipOffset = 5
        // The daiAd forwards everything to a second wrapper except the three answers checked
        // below.
        ad.daiAd = object : GoogleImaAd by LinearAdWrapper(adBreak) {
            override fun getImaAd() = imaAd
            override fun getVastMediaBitrate() = 800
            override fun getCreativeId() = "creative-1"
        }
        assertEquals("ad-7", ad.getId())
        assertEquals(5, ad.getSkipOffset())
        assertSame(imaAd, ad.getImaAd())
        assertEquals(800, ad.getVastMediaBitrate())
        assertEquals("creative-1", ad.getCreativeId())
    }
}
