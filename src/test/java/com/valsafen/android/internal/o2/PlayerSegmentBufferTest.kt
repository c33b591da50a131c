/*
 * Runs PlayerSegmentBuffer over fragmented MP4 test files and checks what it produces. open splits
 * a resource into its top-level boxes and builds a fresh buffer whose callbacks are a recording
 * proxy. It then regroups the boxes into one init segment and a list of moof plus mdat media
 * segments. append gives each segment a registered listener that completes a future, so a test can
 * block on the buffer's answer: null when parsing succeeds, an error string when it fails. Only
 * after that answer does a test read the samples, the recorded callback calls and the dispatched
 * events.
 */
package com.valsafen.android.internal.o2

import android.media.MediaFormat
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.mediacodec.event.DrmRequestEventHelper
import com.valsafen.mediacodec.event.ErrorEvent
import com.valsafen.mediacodec.event.EventDispatcher
import com.valsafen.mediacodec.event.MediaControllerEventTypes
import com.valsafen.mediacodec.event.ProgressEvent
import com.valsafen.mediacodec.util.SharedCallbackHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerSegmentBufferTest {
    /**
     * The dispatcher and the proxy write to these lists while the test thread reads them, so
     * copy-on-write lists are used to keep those reads consistent.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private val calls = CopyOnWriteArrayList<String>()
    /**
     * Set by open, so every test must call open before append, and before tearDown destroys the
     * buffer.
     */
    private lateinit var buffer: PlayerSegmentBuffer

    /** The file's top-level boxes: init is ftyp + moov, each media segment a moof + mdat. */
    private fun open(name: String): List<ByteArray> {
        val bytes = javaClass.getResourceAsStream("/fmp4/$name.mp4")!!.readBytes()
        val boxes = ArrayList<ByteArray>()
        var p = 0
        // Each box starts with a 4-byte size that counts its own header, so adding that size to p
        // lands on the next box; for example, a 36-byte box at 0 moves p to 36.
        while (p < bytes.size) {
            // ByteBuffer reads big-endian by default, which is the byte order of MP4 box sizes.
            val size = ByteBuffer.wrap(bytes, p, 4).int
            boxes.add(bytes.copyOfRange(p, p + size))
            p += size
        }
        buffer = object : PlayerSegmentBuffer(name, EventDispatcher { events.add(it) }, null, DrmRequestEventHelper()) {}
        // Each call is recorded as its name followed by its argument list, for example
        // "setVideoDuration[2000000]". getCurrentTime answers 0, and every other method returns
        // null, which fits void methods.
        buffer.callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerCallbacks::class.java)) { _, m, args ->
            calls.add(m.name + (args?.toList() ?: ""))
            if (m.name == "getCurrentTime") 0L else null
        } as PlayerCallbacks
        // The first two boxes form the init segment. The remaining boxes are paired in order, and
        // an unpaired last box is dropped by the size filter.
        return listOf(boxes[0] + boxes[1]) + boxes.drop(2).chunked(2).filter { it.size == 2 }.map { it[0] + it[1] }
    }

    private fun append(bytes: ByteArray, init: Boolean = false): CompletableFuture<String?> {
        val answer = CompletableFuture<String?>()
        // The listener id travels inside the segment, and the buffer answers through it, which is
        // what completes the future.
        val id = SharedCallbackHelper.getSharedListenerHelper().register { answer.complete(it) }
        val data = ByteBuffer.wrap(bytes)
        buffer.addSegment(if (init) InitSegment(id, data, 0) else MediaSegment(id, data, 0))
        return answer
    }

    /**
     * The 10-second cap turns a segment that is never answered into a TimeoutException rather than
     * a hung test.
     */
    private fun CompletableFuture<String?>.answer() = get(10, TimeUnit.SECONDS)

    private fun waitFor(condition: () -> Boolean) {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds in all, before failing.
        repeat(1000) { if (condition()) return else Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /**
     * toList takes a snapshot, so later appends do not change a list a test is already checking.
     */
    private fun samples() = buffer.sampleBuffer.samples.toList()

    @After
    fun tearDown() = buffer.destroy()

    @Test
    fun parsesInitAndMediaSegmentsIntoSamples() {
        val segments = open("video")
        assertNull(append(segments[0], init = true).answer())
        // Parsing the init alone already reports the track duration of 2,000,000 and the
        // init-arrived callback.
        assertTrue(calls.containsAll(listOf("setVideoDuration[2000000]", "videoInitSegmentArrived")))
        assertNull(append(segments[1]).answer())
        assertNull(append(segments[2]).answer())
        val samples = samples()
        // The two media segments give 20 samples spaced 40,000 apart, so sample n sits at n ×
        // 40,000. Only those at 0 and 400,000 are sync samples.
        assertEquals((0 until 20).map { it * 40_000L }, samples.map { it.time })
        assertEquals((0 until 20).map { it % 10 == 0 }, samples.map { it.isSync })
        val format = samples[0].format.format
        // Identity comparison: every sample shares the one format object taken from the init
        // segment.
        assertTrue(samples.all { it.format === samples[0].format })
        assertEquals(listOf("video/avc", 64), listOf(format.getString(MediaFormat.KEY_MIME), format.getInteger(MediaFormat.KEY_WIDTH)))
        // The sample data begins with the 0, 0, 0, 1 start code.
        assertArrayEquals(byteArrayOf(0, 0, 0, 1), samples[0].data.copyOf(4))
        assertTrue(events.any { it is ProgressEvent } && "resetVideoEndOfStream" in calls)

        buffer.markEndOfStream()
        // End of stream is reported asynchronously, so the test polls for the MARKENDVIDEO event
        // before checking that a FillerSample was appended last.
        waitFor { MediaControllerEventTypes.MARKENDVIDEO in events }
        assertTrue("setVideoEndOfStream" in calls && samples().last() is FillerSample)
    }

    @Test
    fun splitsAnInitSegmentCarryingMedia() {
        val segments = open("audio")
        // The init and the first media segment arrive as one block, so the buffer has to parse the
        // media part that follows moov itself.
        assertNull(append(segments[0] + segments[1], init = true).answer())
        assertNull(append(segments[2]).answer())
        val samples = samples()
        assertEquals(44, samples.size)
        assertTrue(samples.all { it.isSync } && "audioInitSegmentArrived" in calls)
        // 44 frames of 1024 samples at 44,100 Hz end at 45,056,000,000 / 44,100 = 1,021,678 µs
        // after integer division.
        assertEquals(44 * 1024 * 1_000_000L / 44100, samples.last().time + samples.last().duration)
        val format = samples[0].format.format
        assertEquals("audio/mp4a-latm", format.getString(MediaFormat.KEY_MIME))
        val config = format.getByteBuffer("csd-0")!! // AAC LC, 44.1 kHz, mono
        assertEquals(listOf<Byte>(0x12, 0x08), listOf(config[0], config[1]))
    }

    @Test
    fun trexDefaultsApplyWhenMvexComesBeforeTrak() {
        val segments = open("audio")
        // moov holds mvhd (36), trak (144), mvex (591) and udta (631): mvex moves before trak, its trex
        // gets a default sample duration of 1024, and each tfhd loses its own (flag 0x08).
        val file = segments[0]
        // Only the order of moov's children changes and the total length stays the same, so moov's
        // own size header remains valid.
        val init = file.copyOfRange(0, 144) + file.copyOfRange(591, 631) + file.copyOfRange(144, 591) + file.copyOfRange(631, file.size)
        ByteBuffer.wrap(init).putInt(160 + 12, 1024)
        assertNull(append(init, init = true).answer())
        for (segment in segments.subList(1, 3)) {
            segment[43] = (segment[43].toInt() and 0x08.inv()).toByte()
            assertNull(append(segment).answer())
        }
        val samples = samples()
        assertEquals(44, samples.size)
        // The samples are contiguous, and each lasts over 23,000 µs, in line with 1024 / 44,100 s
        // ≈ 23,220 µs.
        assertTrue(samples.zipWithNext().all { (a, b) -> b.time == a.time + a.duration && a.duration > 23_000 })
        assertEquals(44 * 1024 * 1_000_000L / 44100, samples.last().time + samples.last().duration)
    }

    @Test
    fun brokenSegmentsAreAnsweredWithAnError() {
        val segments = open("video")
        append(segments[0], init = true).answer()
        // Byte 3 is the low byte of the big-endian size, so the moof now claims 3 bytes, less than
        // the 8-byte header.
        val broken = segments[1].copyOf().also { it[3] = 3 } // moof size below a box header
        assertEquals("Parsing segment ERROR", append(broken).answer())
        // Exactly one ErrorEvent is dispatched for the failed segment, and it carries
        // MEDIA_LOAD_ERROR.
        assertEquals(ErrorCode.MEDIA_LOAD_ERROR, (events.single { it is ErrorEvent } as ErrorEvent).code)

        // The answer to this init is not checked. What matters is that the good segment after it
        // fails and that no samples are stored from either the broken or the good segment.
        append(broken, init = true).answer() // malformed init: the next media segment fails
        assertEquals("Parsing segment ERROR", append(segments[1]).answer())
        assertTrue(samples().isEmpty())
    }

    @Test
    fun abortAnswersQueuedSegmentsAndQueuesTheInitAgain() {
        val segments = open("video")
        append(segments[0], init = true).answer()
        append(segments[1]).answer()
        // While the test holds this lock, segment 2 cannot be taken by the worker, so it is still
        // queued when abort runs.
        buffer.worker.lock()
        val queued = append(segments[2])
        buffer.abort()
        // getNow returns its fallback only if the future is still open, so null here shows that
        // abort answered the queued segment before returning.
        assertNull(queued.getNow("unanswered"))
        buffer.worker.unlock()
        // The aborted flag clears only once the worker runs again after the unlock.
        waitFor { !PlayerSegmentBuffer.getAborted(buffer) }

        buffer.clean()
        // Segment 3 parses without a fresh init because abort queued the previous init again.
        assertNull(append(segments[3]).answer()) // parsed under the queued-again init
        // clean emptied the earlier samples, so only segment 3's ten samples remain, at 800,000 to
        // 1,160,000.
        assertEquals((20 until 30).map { it * 40_000L }, samples().map { it.time })
        // One init-arrived call comes from the first append and the second from the init that
        // abort queued again.
        assertEquals(2, calls.count { it == "videoInitSegmentArrived" })
    }
}
