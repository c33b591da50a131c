/*
 * Tests conversion between InputStream and a byte-array Flow in both directions. Data must survive
 * a round trip through either direction. Closing the InputStream made from an endless flow must
 * let the collecting coroutine finish, and an IOException thrown by the source stream must reach
 * the code that collects the flow.
 */
package com.valsafen.android.internal.stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

class FlowStreamsTest {
    /**
     * 300,000 bytes is many times larger than the 4096-byte buffer, so the round trip crosses many
     * chunks, and the varying pattern would expose reordered or repeated chunks.
     */
    private val data = ByteArray(300_000) { (it * 31).toByte() }

    @Test
    fun bytesRoundTripAndClosingStopsThePipe() = runBlocking {
        assertArrayEquals(data, ByteArrayInputStream(data).toByteFlow(bufferSize = 4096).toByteArray())
        val piped = ByteArrayInputStream(data).toByteFlow().toInputStream()
        assertArrayEquals(data, piped.use { it.readBytes() })

        val scope = CoroutineScope(Dispatchers.IO)
        // This flow never completes on its own, so only closing the stream can end its collection
        // in the given scope.
        val endless = flow { while (true) emit(ByteArray(1024)) }.toInputStream(bufferSize = 1024, scope = scope)
        endless.read()
        endless.close()
        // Joins every child of the scope's job, and the timeout fails the test if collection keeps
        // running after close.
        withTimeout(10_000) { scope.coroutineContext[Job]!!.children.forEach { it.join() } }
    }

    @Test
    fun readErrorReachesTheCollector() {
        val failing = object : InputStream() {
            var count = 0
            // Returns ten bytes and then throws, so the failure arrives partway through the data.
            override fun read(): Int = if (count++ < 10) 1 else throw IOException("disk gone")
        }
        val error = assertThrows(IOException::class.java) { runBlocking { failing.toByteFlow().toByteArray() } }
        assertEquals("disk gone", error.message)
    }
}
