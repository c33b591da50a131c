/*
 * Tests AdsImpl, which forwards schedule and skip to added AdsIntegration objects and to
 * server-side handlers registered by name. Its queries list controller ads ahead of integration
 * ads, and setSource passes the source through the handlers in registration order on the main
 * looper. Failures reach both AD_ERROR listeners and the errorDispatcher. The test doubles below
 * record what reaches them.
 */
package com.valsafen.android.internal.i

import android.os.Looper
import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.ServerSideAdIntegrationController
import com.valsafen.android.api.ads.ServerSideAdIntegrationHandler
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.ads.AdErrorEvent
import com.valsafen.android.api.event.ads.AdEventTypes
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.internal.ads.AdsIntegration
import com.valsafen.android.internal.player.ContentPlayerErrorDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pribenex.ads.AdBreakWrapper
import pribenex.ads.LinearAdWrapper
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AdsImplTest {
    /**
     * Its fields are public and settable, so a test controls what the AdsImpl queries read from
     * it, and it counts schedule and skip calls.
     */
    private class Integration : AdsIntegration {
        override var scheduledAds: List<Ad> = emptyList()
        override var currentAdBreak: AdBreak? = null
        override var currentAds: List<Ad> = emptyList()
        override var isAdPlaying = false
        val scheduled = mutableListOf<AdDescription>()
        var skips = 0
        override fun schedule(adDescription: AdDescription) { scheduled.add(adDescription) }
        override fun skip() { skips++ }
    }

    /**
     * Appends "/" and its name to the first source URL, so the final URL shows the order the
     * handlers ran in. With failing set it throws instead, and skip, reset and destroy are logged
     * with the name.
     */
    private class Handler(val name: String, val log: MutableList<String>) : ServerSideAdIntegrationHandler {
        var failing = false
        override fun setSource(source: SourceDescription): SourceDescription {
            if (failing) throw IllegalStateException("stream request refused")
            return SourceDescription(TypedSource(source.sources[0].src + "/" + name, SourceType.HLS))
        }
        override fun skip() { log.add("skip $name") }
        override fun resetSource() { log.add("reset $name") }
        override fun destroy() { log.add("destroy $name") }
    }

    private val errors = mutableListOf<ValsaFenException>()
    private val ads = AdsImpl().apply {
        errorDispatcher = object : ContentPlayerErrorDispatcher {
            override fun dispatchError(error: ValsaFenException) { errors.add(error) }
        }
    }
    private val adErrors = mutableListOf<AdErrorEvent>().also { list ->
        ads.addEventListener(AdEventTypes.AD_ERROR) { list.add(it) }
    }
    private val log = mutableListOf<String>()

    /**
     * Works only because the factory runs inside registerServerSideIntegration: if controller were
     * not assigned by then, reading the lateinit would throw.
     */
    private fun register(name: String): Pair<ServerSideAdIntegrationController, Handler> {
        lateinit var controller: ServerSideAdIntegrationController
        val handler = Handler(name, log)
        ads.registerServerSideIntegration(name) { controller = it; handler }
        return controller to handler
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call makes a new linear ad with its own ad break.
     */
    private fun ad() = LinearAdWrapper(AdBreakWrapper())

    @Test
    fun scheduleAndSkipReachEveryIntegrationOnMainThreadOnly() {
        val first = Integration().also { ads.addIntegration(it) }
        val second = Integration().also { ads.addIntegration(it) }
        register("dai")
        val description = object : AdDescription {}
        ads.schedule(description)
        ads.skip()
        assertEquals(listOf(description, description), first.scheduled + second.scheduled)
        assertEquals(listOf(1, 1), listOf(first.skips, second.skips))
        assertEquals(listOf("skip dai"), log)

        var error: Throwable? = null
        thread { try { ads.schedule(description) } catch (t: Throwable) { error = t } }.join()
        assertTrue(error is IllegalStateException)
        assertEquals(1, first.scheduled.size)
    }

    @Test
    fun queriesAskControllersFirstAndFallBackToIntegrations() {
        val integration = Integration().also { ads.addIntegration(it) }
        val (one, _) = register("one")
        val (two, _) = register("two")
        val integrationAd = ad()
        integration.scheduledAds = listOf(integrationAd)
        integration.currentAds = listOf(integrationAd)
        integration.currentAdBreak = integrationAd.getAdBreak()
        assertEquals(listOf(integrationAd), ads.getCurrentAds())
        assertSame(integrationAd.getAdBreak(), ads.getCurrentAdBreak())
        assertFalse(ads.isPlaying())

        val first = ad()
        val second = ad()
        two.scheduleAd(second)
        one.scheduleAd(first)
        two.beginAd(second)
        assertEquals(listOf(first, second, integrationAd), ads.getScheduledAds())
        assertEquals(listOf<Ad>(second), ads.getCurrentAds())
        assertSame(second.getAdBreak(), ads.getCurrentAdBreak())
        assertTrue(ads.isPlaying())

        two.endAd(second)
        assertEquals(listOf(first, integrationAd), ads.getScheduledAds())
        assertEquals(listOf<Ad>(integrationAd), ads.getCurrentAds())
    }

    @Test
    fun failingRegistrationIsSentAsAdErrorNamingIntegration() {
        ads.registerServerSideIntegration("broken") { throw IllegalStateException("no stream") }
        idle()
        assertEquals(1, adErrors.size)
        assertTrue(adErrors[0].message, adErrors[0].message.contains("\"broken\": no stream"))
        val source = SourceDescription(TypedSource("https://example.com/a.m3u8", SourceType.HLS))
        var result: SourceDescription? = null
        ads.setSource(source) { result = it }
        assertSame(source, result)
    }

    @Test
    fun setSourceChainsControllersInOrderAndResetAndDestroyCallBack() {
        register("a")
        val (_, b) = register("b")
        val results = mutableListOf<SourceDescription?>()
        val source = SourceDescription(TypedSource("https://example.com/a.m3u8", SourceType.HLS))
        ads.setSource(source) { results.add(it) }
        assertTrue(results.isEmpty())
        idle()
        assertEquals("https://example.com/a.m3u8/a/b", results[0]!!.sources[0].src)

        b.failing = true
        ads.setSource(source) { results.add(it) }
        idle()
        assertNull(results[1])
        assertTrue(adErrors.single().message.contains("\"b\""))
        assertEquals(adErrors.single().message, errors.single().message)

        var calls = 0
        ads.reset { calls++ }
        ads.destroy { calls++ }
        idle()
        assertEquals(2, calls)
        assertEquals(listOf("reset a", "reset b", "destroy a", "destroy b"), log)
        ads.setSource(source) { results.add(it) }
        // After destroy no handler remains, so setSource returns the original source at once.
        assertSame(source, results[2])
    }
}
