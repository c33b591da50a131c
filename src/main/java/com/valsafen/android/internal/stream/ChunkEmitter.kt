/*
 * Sends bytes buffered in a shared ByteArrayOutputStream downstream whenever a Unit signal
 * arrives, copying and resetting the buffer under the writer's mutex so each byte goes out once.
 */
package com.valsafen.android.internal.stream

import java.io.ByteArrayOutputStream
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * An emitter for chunks collected by [toByteFlow]
 */
class ChunkEmitter(private val outputLock: Mutex,
                   private val collector: FlowCollector<ByteArray>,
                   private val output: ByteArrayOutputStream,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        do {
            currentCoroutineContext().ensureActive()

            val bytes = outputLock.withLock {
                output.toByteArray().also { output.reset() }
            }

            currentCoroutineContext().ensureActive()

            // Empty means nothing was written since the last copy, so the loop stops until the
            // next signal.
            if (bytes.isEmpty())
                break

            collector.emit(bytes)
        } while (true)
    }
}
