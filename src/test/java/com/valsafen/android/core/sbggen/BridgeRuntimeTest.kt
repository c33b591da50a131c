/*
 * Tests that bridge classes pass calls and property reads on to the plain objects registered with
 * Runtime for their class, and convert the values those objects return into the types the bridges
 * declare. Each test starts the runtime with the application before it runs. A bridge is then
 * built after an object has been registered for its class; building one with none registered
 * throws.
 */
package com.valsafen.android.core.sbggen

import com.tns.Runtime
import com.tns.RuntimeHelper
import com.valsafen.android.core.player.track.QualityBridge
import com.valsafen.android.core.sbggen.player.abr.AbrControllerBridge
import com.valsafen.android.core.sbggen.player.latency.LatencyManagerBridge
import com.valsafen.android.core.sbggen.player.metrics.BufferedSegmentsBridge
import com.valsafen.android.core.sbggen.player.metrics.MetricsBridge
import com.valsafen.android.core.sbggen.player.track.MediaTrackBridge
import com.valsafen.android.core.sbggen.player.track.VideoQualityBridge
import com.valsafen.android.core.sbggen.player.track.texttrack.TextTrackListBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BridgeRuntimeTest {
    @Before
    fun startRuntime() {
        RuntimeHelper.initRuntime(RuntimeEnvironment.getApplication())
    }

    @Test
    fun bridgesForwardCallsToTheirJsObjectsAndConvertTheAnswers() {
        val calls = mutableListOf<List<Any?>>()
        // JS numbers are doubles: the runtime gives each bridge the Integer, Long or Double it asks for.
        Runtime.register(AbrControllerBridge::class.java, object {
            fun setAbrStrategy(type: Any?, value: Any?) { calls += listOf("setAbrStrategy", type, value) }
            fun getTargetBuffer() = 20.0
            fun getInitialBitrate(): Any? = null
        })
        val abr = AbrControllerBridge()
        abr.setAbrStrategy(null, null)
        // The 20.0 returned on the JS side comes back as the int 20, and the null returned for
        // initialBitrate stays null.
        assertEquals(20, abr.targetBuffer)
        assertNull(abr.initialBitrate)

        // Registered below as the object behind BufferedSegmentsBridge, so MetricsBridge can
        // return it as that bridge type.
        val segments = object { fun getAmountOfBufferedVideoSegments() = 4.0 }
        Runtime.register(BufferedSegmentsBridge::class.java, segments)
        Runtime.register(MetricsBridge::class.java, object {
            fun getTotalBytesLoaded() = 1.5e6
            fun getCurrentBandwidthEstimate() = 2_500_000
            fun getBufferedSegments() = segments
        })
        val metrics = MetricsBridge()
        // 1.5e6 becomes 1_500_000L for a long property, and the int 2_500_000 becomes 2.5e6 for a
        // double one.
        assertEquals(1_500_000L, metrics.totalBytesLoaded)
        assertEquals(2.5e6, metrics.currentBandwidthEstimate, 0.0)
        val buffered = metrics.bufferedSegments
        assertTrue(buffered is BufferedSegmentsBridge)
        assertEquals(4L, buffered.amountOfBufferedVideoSegments)
        // A second read gives the same wrapper object, not a new one.
        assertSame(buffered, metrics.bufferedSegments)

        val low = object { fun getBandwidth() = 1e5 }
        val high = object { fun getBandwidth() = 2e5 }
        Runtime.register(VideoQualityBridge::class.java, low)
        // Both quality objects are registered under one class, yet the list read below maps each
        // to its own bandwidth: 1e5 to 100_000 and 2e5 to 200_000.
        Runtime.register(VideoQualityBridge::class.java, high)
        val listener = object : com.valsafen.android.core.player.track.MediaTrackBridge.EventsListener {}
        Runtime.register(MediaTrackBridge::class.java, object {
            fun getEnabled() = true
            fun getLabel() = "main"
            fun getQualities() = listOf(low, high)
            fun setTargetQualities(qualities: List<*>) { calls += listOf("setTargetQualities", qualities) }
            fun setEventsListener(l: Any?) { calls += listOf("setEventsListener", l) }
        })
        val track = MediaTrackBridge()
        // The listener reaches the JS side as the same object, as the final check on calls shows.
        track.setEventsListener(listener)
        assertTrue(track.enabled)
        assertEquals("main", track.label)
        val qualities: List<QualityBridge> = track.qualities
        assertEquals(listOf(100_000, 200_000), qualities.map { (it as VideoQualityBridge).bandwidth })
        // Passing back a sublist of wrappers gives the JS side the original object high, not its
        // wrapper.
        track.setTargetQualities(qualities.subList(1, 2))

        assertEquals(listOf(
            listOf("setAbrStrategy", null, null),
            listOf("setEventsListener", listener),
            listOf("setTargetQualities", listOf(high)),
        ), calls)
    }

    @Test
    fun failsWithoutAJsObjectAndOnANullForAPrimitive() {
        // Building a bridge with no object registered for its class throws IllegalStateException,
        // and the message names the class.
        val error = assertThrows(IllegalStateException::class.java) { TextTrackListBridge() }
        assertTrue(error.message!!.contains(TextTrackListBridge::class.java.name))

        Runtime.register(LatencyManagerBridge::class.java, object {
            fun isEnabled(): Any? = null
            fun getCurrentLatency(): Any? = null
        })
        val latency = LatencyManagerBridge()
        // A null return is accepted for a nullable property.
        assertNull(latency.currentLatency)
        // The same null throws for isEnabled, whose Java type is the primitive boolean.
        assertThrows(IllegalStateException::class.java) { latency.isEnabled }
    }
}
