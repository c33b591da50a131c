/*
 * Starts the app under Robolectric and calls AppNativeModule by name through the React Native
 * registry, as JS would. It then checks the callback answers and the decoder-selection state
 * shared with DecoderSelectionHelper.getInstance. startApp and avcDecoder are also used by the
 * decoder tests in this package.
 */
package tv.mta.apps.muslimtv

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Callback
import com.valsafen.android.api.settings.DecoderSelectionHelper
import com.valsafen.android.api.settings.DecoderType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/** Starts the app as Android does and returns its React Native instance. */
internal fun startApp(): ReactInstanceManager =
    (Robolectric.buildActivity(MainActivity::class.java).setup().get().application as MainApplication)
        .reactNativeHost.reactInstanceManager

/**
 * Describes a 1920x1080 H.264 decoder at High profile, level 4, with flexible YUV 4:2:0 output, so
 * Robolectric's codec list offers it for video/avc.
 */
internal fun avcDecoder(name: String): MediaCodecInfo = MediaCodecInfoBuilder.newBuilder()
    .setName(name)
    .setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
            .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                level = MediaCodecInfo.CodecProfileLevel.AVCLevel4
            }))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
    ).build()

@RunWith(RobolectricTestRunner::class)
class AppNativeModuleTest {
    @Test
    fun answersJsCallsThroughTheRegistry() {
        val registry = startApp().nativeModuleRegistry
        val answers = mutableListOf<Any?>()
        // Each answer must be exactly one argument; single() fails the test on none or several.
        val callback = Callback { args -> answers += args.single() }

        registry.callMethod("AppNativeModule", "getDeviceCode", callback)
        ShadowMediaCodecList.addCodec(avcDecoder("OMX.test.avc"))
        registry.callMethod("AppNativeModule", "getAllCodecs", callback)
        registry.callMethod("AppNativeModule", "addListener", "ValsaFenDecoder")
        // 1.0 stands for a JS number; the registry converts it to the parameter's declared int or
        // double.
        registry.callMethod("AppNativeModule", "removeListeners", 1.0)
        // addListener and removeListeners get no callback, so only two answers arrive, in call
        // order: DEVICE:MODEL, then the one codec added before getAllCodecs.
        assertEquals(listOf("${Build.DEVICE}:${Build.MODEL}", "OMX.test.avc"), answers)

        val helper = DecoderSelectionHelper.getInstance()
        // The second call replaces the first list instead of adding to it, so OMX.a is allowed
        // again and only OMX.b is rejected.
        registry.callMethod("AppNativeModule", "blacklistDecoders", "OMX.a")
        registry.callMethod("AppNativeModule", "blacklistDecoders", "OMX.b")
        assertTrue(helper.shouldUseDecoder(DecoderType.VIDEO, "OMX.a", null))
        assertFalse(helper.shouldUseDecoder(DecoderType.VIDEO, "OMX.b", null))
    }
}
