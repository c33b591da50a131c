/*
 * Checks that the app's decoder-selection hook is consulted when the media library picks a
 * decoder, and that each name it accepts is reported to JS. Before each test, the app is started
 * and a JS listener for ValsaFenDecoder events collects the reported maps. The first test lists
 * two H.264 decoders, blacklists one and decodes a sample. The second calls shouldUseDecoder
 * directly, before and after a blacklist.
 */
package tv.mta.apps.muslimtv

import android.graphics.SurfaceTexture
import android.media.MediaFormat
import android.os.Build
import android.view.Surface
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Callback
import com.valsafen.android.api.settings.DecoderSelectionHelper
import com.valsafen.android.api.settings.DecoderType
import com.valsafen.android.internal.m2.FormatSegment
import com.valsafen.android.internal.o2.Sample
import com.valsafen.mediacodec.playerext.AVSynchronizer
import com.valsafen.mediacodec.playerext.VideoDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class ValsaFenCustomDecoderTest {
    private lateinit var react: ReactInstanceManager
    private val reported = mutableListOf<Map<*, *>>()

    @Before
    fun startAndListen() {
        react = startApp()
        react.currentReactContext.addJSEventListener("ValsaFenDecoder", Callback { args -> reported += args.single() as Map<*, *> })
    }

    @Test
    fun videoDecoderCreatesFirstCandidateTheHookAccepts() {
        ShadowMediaCodecList.addCodec(avcDecoder("OMX.test.avc"))
        ShadowMediaCodecList.addCodec(avcDecoder("OMX.test.avc.fast"))
        // The shadow codec for video/avc uses 64-byte input and output buffers and copies each
        // input straight to output.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        react.nativeModuleRegistry.callMethod("AppNativeModule", "blacklistDecoders", "OMX.test.avc")
        val decoder = VideoDecoder(AVSynchronizer(), null)
        decoder.setDecoderSurface(Surface(SurfaceTexture(0)))
        val sample = Sample(byteArrayOf(0, 0, 0, 1), 0, 0, 40_000, true)
        sample.format = FormatSegment(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))

        assertEquals(0, decoder.decodeSample(sample))

        // The blacklisted OMX.test.avc is skipped without a report, so only the accepted name
        // appears, with the device code as DEVICE:MODEL.
        assertEquals(listOf("OMX.test.avc.fast"), reported.map { it["decoderName"] })
        assertEquals("${Build.DEVICE}:${Build.MODEL}", reported[0]["code"])
        // The log shows the media library went on to use the accepted decoder.
        assertTrue(ShadowLog.getLogsForTag("HESP_Decoder").any { it.msg == "Using decoder OMX.test.avc.fast for video/avc" })
        decoder.destroy()
    }

    @Test
    fun blacklistRejectsExactNamesOnly() {
        val helper = DecoderSelectionHelper.getInstance()
        assertTrue(helper.shouldUseDecoder(DecoderType.VIDEO, "OMX.a", null))
        // The list is split on commas and matched by whole name: OMX.b is rejected, but
        // OMX.b.secure, which only starts with it, is allowed.
        react.nativeModuleRegistry.callMethod("AppNativeModule", "blacklistDecoders", "OMX.a,OMX.b")
        assertFalse(helper.shouldUseDecoder(DecoderType.VIDEO, "OMX.b", null))
        assertTrue(helper.shouldUseDecoder(DecoderType.VIDEO, "OMX.b.secure", null))
        // Rejected OMX.b is missing because only accepted names are reported.
        assertEquals(listOf("OMX.a", "OMX.b.secure"), reported.map { it["decoderName"] })
    }
}
