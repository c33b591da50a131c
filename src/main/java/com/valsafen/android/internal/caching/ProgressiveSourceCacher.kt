/*
 * Caches one progressive media file. init takes the URL and the files under the app's files
 * directory and picks up what an earlier run left. start launches a worker thread that streams the
 * HTTP body into the media file, and pause or removal stop it by setting pausing and
 * disconnecting. Sizes and flags are volatile fields shared between the worker and callers, and
 * the getters derive seconds, percentage and cached ranges from them. Every listener call goes
 * through post, so it runs on the main looper in posting order.
 */
package com.valsafen.android.internal.caching

import android.os.Handler
import android.os.Looper
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.core.cache.SourceCacher
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.core.player.TimeRanges
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.mediacodec.bridge.MediaControllerFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Caches a single-file source by downloading it over HTTP into the app's files, on a worker
 * thread. A pause keeps the downloaded part; the next start asks only for the rest (a Range
 * request). Listener calls are made on the main looper, in order.
 */
class ProgressiveSourceCacher(@Suppress("unused") private val network: NetworkMonitor) : SourceCacher {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: SourceCacher.EventsListener? = null
    private lateinit var url: String
    private lateinit var directory: File
    private lateinit var file: File
    private lateinit var lengthFile: File

    /**
     * Total size of the source in bytes, 0 while unknown; it is written to lengthFile so a later
     * init can tell whether the file is complete.
     */
    @Volatile private var bytes = 0L
    @Volatile private var bytesCached = 0L
    @Volatile private var duration = 0.0
    /**
     * True once the whole file is on disk; start then only reports DONE.
     */
    @Volatile private var done = false
    /**
     * Set to stop the worker's read loop; a failure seen while it is set counts as a stop, not an
     * error.
     */
    @Volatile private var pausing = false
    /**
     * Held so pause and stopWorker can disconnect from another thread, which ends a read blocked
     * on the network.
     */
    @Volatile private var connection: HttpURLConnection? = null
    /**
     * Non-null while a download runs; read and written under the object's lock.
     */
    private var worker: Thread? = null

    override fun init(
        id: String,
        source: SourceDescription,
        parameters: CachingParameters,
        httpClientBridge: HttpClientBridge,
        mediaControllerFactory: MediaControllerFactory
    ) {
        // Only the first source entry is cached.
        url = source.getSources()[0].getSrc()
        directory = File(AppContextHelper.getSingleTon().getContext().filesDir, "valsafen_cache/$id")
        file = File(directory, "media")
        lengthFile = File(directory, "length")
        // What an earlier run left is kept and resumed.
        bytesCached = file.length()
        // A missing or unreadable length file leaves the total unknown (0).
        bytes = if (lengthFile.exists()) lengthFile.readText().trim().toLongOrNull() ?: 0L else 0L
        // Example: a length file holding 5000 and a 5000-byte media file mean done; a 3000-byte
        // file means the next start resumes at byte 3000.
        done = bytes > 0 && bytesCached == bytes
        duration = readMp4Duration()
    }

    override fun setEventsListener(listener: SourceCacher.EventsListener) {
        this.listener = listener
    }

    @Synchronized
    override fun start() {
        // A download is already running, and a second thread would write the same file.
        if (worker != null) {
            return
        }
        if (done) {
            post { it.onStateChange(CachingTaskStatus.DONE) }
            return
        }
        // Cleared before launching, so a pause from an earlier run does not stop the new loop at
        // once.
        pausing = false
        post { it.onStateChange(CachingTaskStatus.LOADING) }
        worker = thread(name = "ProgressiveSourceCacher") { download() }
    }

    /**
     * Stops a running download, which then reports IDLE; with none running, IDLE is reported at
     * once (unless the file is complete), so a pause always ends.
     */
    @Synchronized
    override fun pause() {
        if (worker != null) {
            pausing = true
            // The worker then fails its read, sees pausing and reports IDLE.
            connection?.disconnect()
        } else if (!done) {
            post { it.onStateChange(CachingTaskStatus.IDLE) }
        }
    }

    override fun removeFiles() {
        stopWorker()
        // The length file is kept, so bytes still holds the total.
        file.delete()
        bytesCached = 0
        done = false
        duration = 0.0
    }

    override fun removeAll() {
        stopWorker()
        directory.deleteRecursively()
        bytes = 0
        bytesCached = 0
        done = false
        duration = 0.0
    }

    /** A progressive source has no offline licence to renew. */
    override fun renew(drmConfiguration: DRMConfiguration?) {
    }

    override fun getDuration(): Double = duration

    override fun getBytes(): Double = bytes.toDouble()

    override fun getBytesCached(): Double = bytesCached.toDouble()

    override fun getCached(): TimeRanges {
        // The range is built from the value at this moment and does not follow later progress.
        val seconds = getSecondsCached()
        return object : TimeRanges {
            override fun getStart(index: Int): Double = 0.0

            override fun getEnd(index: Int): Double = seconds

            // One range from 0 to seconds once anything counts as cached, none before.
            override fun getLength(): Int = if (seconds > 0) 1 else 0
        }
    }

    /** The file is cached from its start, so the cached time is its share of the duration. */
    override fun getSecondsCached(): Double = if (bytes > 0) duration * bytesCached / bytes else 0.0

    /**
     * Example: 250 of 1000 bytes gives 25.0 here, and with a 120-second duration 30 seconds from
     * getSecondsCached.
     */
    override fun getPercentageCached(): Double = if (bytes > 0) 100.0 * bytesCached / bytes else 0.0

    /**
     * The listener is read when the posted call runs, not when it is posted; with none set the
     * call is dropped.
     */
    private fun post(call: (SourceCacher.EventsListener) -> Unit) {
        mainHandler.post { listener?.let(call) }
    }

    private fun stopWorker() {
        // Only the lookup and the disconnect hold the lock; the join runs outside it, because the
        // finishing worker needs the same lock to clear worker and report.
        val running = synchronized(this) {
            worker?.also {
                pausing = true
                connection?.disconnect()
            }
        }
        // Waits at most JOIN_TIMEOUT_MS for the worker to finish.
        running?.join(JOIN_TIMEOUT_MS)
    }

    private fun download() {
        // Stays IDLE unless the body is read to its end.
        var status = CachingTaskStatus.IDLE
        var error: String? = null
        try {
            directory.mkdirs()
            val conn = URL(url).openConnection() as HttpURLConnection
            connection = conn
            try {
                if (bytesCached > 0) {
                    // Example: 3000 bytes on disk asks for bytes=3000-, the rest of the file.
                    conn.setRequestProperty("Range", "bytes=$bytesCached-")
                }
                val code = conn.responseCode
                if (code >= 400) {
                    throw IOException("HTTP $code for $url")
                }
                // 206 means the server honoured the range, so the body continues the file; any
                // other success code sends the whole file, which then overwrites it from the
                // start.
                val append = code == HttpURLConnection.HTTP_PARTIAL
                if (!append) {
                    bytesCached = 0
                }
                // A Content-Range such as bytes 3000-4999/5000 gives 5000, the full size after the
                // slash; a * there gives null.
                val total = conn.getHeaderField("Content-Range")?.substringAfter('/')?.toLongOrNull()
                val length = conn.contentLengthLong
                // Without a total, the size is what is on disk plus the body length; after a 200
                // bytesCached is already 0, so it is the body length alone. An unknown body length
                // leaves 0 until the end.
                bytes = total ?: if (length >= 0) bytesCached + length else 0L
                // Written before the body, so an interrupted run still knows the total.
                lengthFile.writeText(bytes.toString())
                conn.inputStream.use { input ->
                    FileOutputStream(file, append).use { output ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        var reported = System.currentTimeMillis()
                        // Checked between reads; a stop during a blocked read arrives through the
                        // disconnect instead.
                        while (!pausing) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            bytesCached += read
                            // Progress is reported at most once per PROGRESS_INTERVAL_MS, not for
                            // every buffer.
                            if (System.currentTimeMillis() - reported >= PROGRESS_INTERVAL_MS) {
                                reported = System.currentTimeMillis()
                                reportProgress()
                            }
                        }
                    }
                }
            } finally {
                conn.disconnect()
            }
            if (!pausing) {
                // No size was given, so the finished download sets it.
                if (bytes <= 0) {
                    bytes = bytesCached
                    lengthFile.writeText(bytes.toString())
                }
                done = true
                status = CachingTaskStatus.DONE
            }
        } catch (e: IOException) {
            // A disconnect mid-read surfaces here as an IOException; with pausing set it ends as
            // IDLE, with no error.
            if (!pausing) {
                error = e.message ?: e.toString()
            }
        }
        synchronized(this) {
            // Cleared under the lock, so a start racing with the end sees either the running
            // worker or none.
            worker = null
            connection = null
            // A last progress update, which also tries once more to read the duration.
            reportProgress()
            val message = error
            // Either an error or a state change is sent, never both.
            if (message != null) {
                post { it.onError(CachingTaskError(ErrorCode.CACHE_SOURCE_ERROR, message)) }
            } else {
                post { it.onStateChange(status) }
            }
        }
    }

    private fun reportProgress() {
        // The duration is read only until found, since the moov box may arrive late in the file.
        if (duration == 0.0) {
            duration = readMp4Duration()
        }
        post { it.onProgress() }
    }

    /** Reads the duration from the MP4 movie header (moov/mvhd) once it is cached; 0 until then. */
    private fun readMp4Duration(): Double {
        try {
            RandomAccessFile(file, "r").use { f ->
                val end = minOf(f.length(), bytesCached)
                var limit = end
                var position = 0L
                // Walks boxes, each starting with a 4-byte size and a 4-byte type.
                while (position + 8 <= limit) {
                    f.seek(position)
                    var size = f.readInt().toLong() and 0xffffffffL
                    val type = ByteArray(4).also { f.readFully(it) }.toString(Charsets.US_ASCII)
                    var header = 8
                    // Size 1 means a 64-bit size follows the type; size 0 means the box runs to
                    // the end of the current range.
                    if (size == 1L) {
                        size = f.readLong()
                        header = 16
                    } else if (size == 0L) {
                        size = limit - position
                    }
                    // A size below the header length would not advance the walk, so parsing stops.
                    if (size < header) return 0.0
                    if (type == "moov") {
                        // Descends into moov: its children are walked next, bounded by its end.
                        limit = minOf(end, position + size)
                        position += header
                        continue
                    }
                    if (type == "mvhd") {
                        // 32 bytes after the header cover the longer layout, version 1 with 4 + 16
                        // + 4 + 8 bytes.
                        if (position + header + 32 > end) return 0.0
                        val version = f.read()
                        f.skipBytes(3)
                        val timescale: Long
                        val units: Long
                        // Version 1 has 8-byte creation and modification times and an 8-byte
                        // duration; version 0 uses 4 bytes for each.
                        if (version == 1) {
                            f.skipBytes(16)
                            timescale = f.readInt().toLong() and 0xffffffffL
                            units = f.readLong()
                        } else {
                            f.skipBytes(8)
                            timescale = f.readInt().toLong() and 0xffffffffL
                            units = f.readInt().toLong() and 0xffffffffL
                        }
                        // Example: a timescale of 1000 and 90500 units give 90.5 seconds.
                        return if (timescale > 0) units.toDouble() / timescale else 0.0
                    }
                    // Skips the whole box, payload included.
                    position += size
                }
            }
        } catch (e: IOException) {
            // Not cached yet or not an MP4 file: the duration stays unknown.
        }
        return 0.0
    }

    private companion object {
        /**
         * 16 KiB read per pass of the download loop.
         */
        const val BUFFER_SIZE = 16 * 1024
        const val PROGRESS_INTERVAL_MS = 200L
        const val JOIN_TIMEOUT_MS = 2000L
    }
}
