/*
 * Bridges blocking InputStreams and byte-array Flows in both directions. Reading an InputStream
 * launches a producer on the given context that appends each read to a mutex-guarded buffer and
 * signals a conflated channel, while the flow's own coroutine drains that buffer through
 * ChunkEmitter. The reverse direction launches a collector that writes each array into a pipe
 * whose reading end is returned.
 */
package com.valsafen.android.internal.stream

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Collect a flow of byte arrays into a single byte array.
 */
suspend fun Flow<ByteArray>.toByteArray(): ByteArray =
    ByteArrayOutputStream(DEFAULT_BUFFER_SIZE).use { out ->
        collect { out.write(it) }
        out.toByteArray()
    }

/**
* Convert InputStream to flow of byte arrays.
*/
fun InputStream.toByteFlow(bufferSize: Int = DEFAULT_BUFFER_SIZE, context: CoroutineContext = Dispatchers.IO): Flow<ByteArray> = flow {
    coroutineScope {
        val out = ByteArrayOutputStream(bufferSize)
        val mutex = Mutex()
        // CONFLATED keeps at most one pending signal, so bursts of reads merge into one wakeup; no
        // data is lost because ChunkEmitter takes everything buffered.
        val channel = Channel<Unit>(Channel.CONFLATED)

        launch(context) {
            try {
                use { input ->
                    ensureActive()
                    val buf = ByteArray(bufferSize)
                    var bytesRead = input.read(buf)
                    while (bytesRead >= 0) {
                        ensureActive()
                        mutex.withLock { out.write(buf, 0, bytesRead) }
                        channel.trySend(Unit)

                        bytesRead = read(buf)
                    }
                    ensureActive()
                    channel.close()
                }
            } catch (err: Exception) {
                // Closing with the exception makes the consuming flow throw it, so the outer flow
                // fails with the same error.
                channel.close(err)
            }
        }
        channel.consumeAsFlow().collect(ChunkEmitter(mutex, this@flow, out))
    }
}

/**
 * Convert Flow to InputStream, use with caution
 */
fun Flow<ByteArray>.toInputStream(bufferSize: Int = DEFAULT_BUFFER_SIZE, scope: CoroutineScope = CoroutineScope(Dispatchers.IO)): InputStream {
    lateinit var job: Job // allows references to job in overrides
    val input = object : PipedInputStream(bufferSize) {
        override fun close() {
            // Cancelling the writer job on close stops collection of the source flow.
            job.cancel()
            super.close()
        }
    }
    val output = PipedOutputStream(input)

    job = scope.launch { output.use { collect(PipeWriter(it)) } }

    return input
}
