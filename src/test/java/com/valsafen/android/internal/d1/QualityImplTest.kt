/*
 * Checks when audio and video qualities fire UPDATE and how the audio sampling rate is derived
 * from its minimum and maximum.
 */
package com.valsafen.android.internal.d1

import com.valsafen.android.api.event.track.mediatrack.quality.QualityEventTypes
import org.junit.Assert.assertEquals
import org.junit.Test

class QualityImplTest {
    @Test
    fun audioQualitySendsAnUpdateOnEveryUpdateAndAveragesItsSamplingRates() {
        val quality = AudioQualityImpl("a1", 1, "stereo", 128_000, "mp4a.40.2", 44_100, 48_001)
        // (44_100 + 48_001) / 2 is 46_050.5, which integer division truncates to 46_050.
        assertEquals(46_050L, quality.getAudioSamplingRate())
        val seen = mutableListOf<Long>()
        quality.addEventListener(QualityEventTypes.UPDATE) { seen.add(quality.bandwidth) }
        // The audio quality fires UPDATE even when called with no arguments, and again for the
        // changed call.
        quality.update()
        quality.update(bandwidth = 64_000, minAudioSamplingRate = 16_000, maxAudioSamplingRate = 32_000)
        assertEquals(listOf(128_000L, 64_000L), seen)
        // The new bounds give (16_000 + 32_000) / 2 = 24_000.
        assertEquals(24_000L, quality.getAudioSamplingRate())
    }

    @Test
    fun videoQualitySendsAnUpdateOnlyWhenAValueChanged() {
        val quality = VideoQualityImpl("v1", 2, "720p", 2_500_000, "avc1", 1280, 720, 25.0, 0.0)
        val seen = mutableListOf<Int>()
        quality.addEventListener(QualityEventTypes.UPDATE) { seen.add(quality.height) }
        quality.update()
        // Passing values equal to the current ones fires nothing; only the changed height fires
        // one UPDATE.
        quality.update(id = "v1", width = 1280, frameRate = 25.0)
        assertEquals(emptyList<Int>(), seen)
        quality.update(height = 1080)
        assertEquals(listOf(1080), seen)
    }
}
