/*
 * Writes each collected byte array into a PipedOutputStream, flushing after each so the reader on
 * the connected pipe is notified without waiting for more data.
 */
package com.valsafen.android.internal.stream

import java.io.IOException
import java.io.PipedOutputStream
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

/**
 * An emitter for writing Flows to [PipedOutputStream]
 */
internal class PipeWriter(private val pos: PipedOutputStream) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        currentCoroutineContext().ensureActive()
        try {
            pos.write(value)
            pos.flush()
        } catch (e: IOException) {
            // write failures are ignored
        }
    }
}
