package com.valsafen.android.internal.o2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SampleBufferTest {
    private val t = 1_000_000L
    private val d = 40_000L
    private val buffer = SampleBuffer(SampleBuffer.RendererType.VIDEO)

    /**
     * Each sample holds 10 bytes, so five samples buffer 50 bytes.
     */
    private fun add(time: Long, sync: Boolean = true) = buffer.append(Sample(ByteArray(10), time, time, d, sync))

    private fun fill(count: Int, syncEvery: Int) = (0 until count).forEach { add(t + it * d, it % syncEvery == 0) }

    private fun readTimes() = generateSequence { buffer.getNextSample() }.map { it.time - t }.toList()

    @Test
    fun storesSamplesInOrderAndReportsRanges() {
        fill(5, 1)
        assertEquals(0, add(t + d)) // already covered: accepted, not stored twice
        // Ranges are flat start and end pairs: five samples of 40,000 end at t + 200,000.
        assertEquals(listOf(t, t + 5 * d), buffer.ranges)
        assertEquals(50L, buffer.bufferedSize)
        assertEquals(t, buffer.getNextSample().time)
        // Buffered duration counts from the reading position: four samples remain after one read.
        assertEquals(4 * d, buffer.bufferedDuration)
        assertEquals(listOf(d, 2 * d, 3 * d, 4 * d), readTimes())
        assertNull(buffer.getNextSample())
    }

    @Test
    fun gapsBeforeInsideAndAfterAreKeptAndFilled() {
        fill(2, 1)
        add(t + 400_000) // after the end
        add(t - 400_000) // before the start
        add(t + 200_000) // inside the gap, which splits
        // Each lone sample forms its own range of 40,000.
        assertEquals(listOf(-400_000L, -360_000, 0, 80_000, 200_000, 240_000, 400_000, 440_000).map { it + t }, buffer.ranges)
        listOf(80_000L, 120_000, 160_000).forEach { add(t + it) } // fills the gap up to 200,000
        // The three added samples close the gap, so the ranges from 0 and from 80,000 merge up to
        // 240,000.
        assertEquals(listOf(-400_000L, -360_000, 0, 240_000, 400_000, 440_000).map { it + t }, buffer.ranges)
        assertEquals(listOf(-400_000L, 0, 40_000, 80_000, 120_000, 160_000, 200_000, 400_000), readTimes())
        assertEquals(-1L, buffer.seek(t + 300_000)) // inside the gap: nothing near to seek to
        assertEquals(t + 400_000, buffer.seek(t + 430_000)) // the tail of the last sample
    }

    @Test
    fun seekSnapsToSyncSampleAndToStart() {
        fill(10, 5)
        // Sync samples sit at 0 and 5 × 40,000; a target of 300,000 snaps back to 200,000.
        assertEquals(t + 5 * d, buffer.seek(t + 300_000)) // sync sample at or before
        assertEquals(t + 5 * d, buffer.getNextSample().time)
        assertEquals(t, buffer.seek(t - 600_000)) // within 700 ms before the start
        assertEquals(t, buffer.getNextSample().time)
        // 800 ms before the start is past the 700 ms margin.
        assertEquals(-1L, buffer.seek(t - 800_000))
        // The buffer ends at t + 400,000, so this target is past it.
        assertEquals(-1L, buffer.seek(t + 1_000_000))
    }

    @Test
    fun removeRangeKeepsTheReaderOnItsSample() {
        fill(10, 1)
        repeat(4) { buffer.getNextSample() }
        // The reader stays on the fifth sample though samples before it are removed.
        buffer.removeRange(0, t + 2 * d) // front: two read samples go
        assertEquals(t + 4 * d, buffer.getNextSample().time)
        buffer.removeRange(t + 300_000, t + 2_000_000) // tail
        // The sample at 280,000 reaches into the removed span and goes too, so the range ends at 7
        // × 40,000.
        assertEquals(listOf(t + 2 * d, t + 7 * d), buffer.ranges)
        assertEquals(listOf(5 * d, 6 * d), readTimes())
    }

    @Test
    fun removeRangeTakesTheTailUpToAndIncludingItsEnd() {
        fill(10, 1)
        buffer.removeRange(t + 7 * d, t + 10 * d) // ends at the buffer end
        assertEquals(listOf(t, t + 7 * d), buffer.ranges)
        // Refilling adds back only the three removed samples; the rest are already covered.
        fill(10, 1)
        buffer.removeRange(t + 7 * d, t + 25 * d) // the sample ending at start stays
        assertEquals(listOf(t, t + 7 * d), buffer.ranges)
    }
}
