/*
 * Robolectric tests of caching tasks. An MP4 source is downloaded by the task itself from a local
 * HTTP server, while an HLS source is handed to a JS cacher registered with the runtime. The tests
 * cover status and progress events, pause and resume through Range requests, offline DRM key
 * storage, reloading tasks from shared preferences, expiry and removal. The server sends a
 * hand-built MP4 in 4096-byte chunks, records each request's Range header in ranges, and sleeps
 * delayMs after each chunk. waitFor drives the cache service and the main looper by hand until a
 * condition holds.
 */
package com.valsafen.android.internal.cache

import android.Manifest
import android.content.Context
import android.media.MediaDrm
import android.os.Looper
import com.tns.RuntimeHelper
import com.sun.net.httpserver.HttpServer
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskStatus.DONE
import com.valsafen.android.api.cache.CachingTaskStatus.ERROR
import com.valsafen.android.api.cache.CachingTaskStatus.IDLE
import com.valsafen.android.api.cache.CachingTaskStatus.LOADING
import com.valsafen.android.api.error.ErrorCode.CACHE_SOURCE_ERROR
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.cache.task.CachingTaskErrorEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEvent
import com.valsafen.android.api.event.cache.task.CachingTaskProgressEvent
import com.valsafen.android.api.event.cache.task.CachingTaskStateChangeEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.core.sbggen.cache.CoreSourceCacherBridge
import com.valsafen.android.internal.caching.CachingTaskProgress
import com.valsafen.android.internal.l2.DrmUuids
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.mediacodec.bridge.DrmOfflineSessionStorage
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class CachingTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val http = object : HttpClientBridge {}
    /**
     * Expiry one hour ahead, 3_600_000 ms, so tasks built with it are not expired; Date(0) is used
     * wherever an expired task is needed.
     */
    private val future = CachingParameters(Date(System.currentTimeMillis() + 3_600_000))

    /** ftyp, moov/mvhd (10 s) and 200 kB of mdat. */
    private val media = ByteBuffer.allocate(340 + 200_000).apply {
        // ftyp box of 16 bytes: the size field, the type and brand, then a zero version.
        putInt(16).put("ftypisom".toByteArray()).putInt(0)
        // moov of 116 bytes at offset 16, holding an mvhd of 108; the long and int that follow
        // fill the header fields that come before the timescale.
        putInt(116).put("moov".toByteArray()).putInt(108).put("mvhd".toByteArray()).putLong(0).putInt(0)
        // Timescale 1000 and duration 10_000 give 10_000 / 1000 = 10 s, the value the tests read
        // from getDuration().
        putInt(1000).putInt(10_000)
        // moov ends at 16 + 116 = 132; the rest of mvhd that is not written stays zero from
        // allocate.
        position(132)
        // mdat takes the rest of the buffer: 200_340 - 132 = 200_208 bytes, its own 8-byte header
        // included.
        putInt(limit() - 132).put("mdat".toByteArray())
    }.array()
    /**
     * One entry per request for the video, with "none" when no Range header was sent; a
     * copy-on-write list because server threads add to it while the test reads it.
     */
    private val ranges = CopyOnWriteArrayList<String>()
    /**
     * Volatile because server threads read it between chunks while the test changes it.
     */
    @Volatile private var delayMs = 0L
    private lateinit var server: HttpServer
    /**
     * Built on first use inside waitFor, which then hands it each service intent the task starts.
     */
    private val service by lazy { Robolectric.buildService(CacheService::class.java).create().get() }

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/video.mp4") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")
            ranges.add(range ?: "none")
            // Only the open form bytes=N- is parsed: bytes=8192- resumes at 8192 and answers 206
            // with 200_340 - 8192 = 192_148 bytes.
            val from = range?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            range?.let { exchange.responseHeaders.add("Content-Range", "bytes $from-${media.size - 1}/${media.size}") }
            exchange.sendResponseHeaders(if (range == null) HttpURLConnection.HTTP_OK else HttpURLConnection.HTTP_PARTIAL, (media.size - from).toLong())
            try {
                exchange.responseBody.use { out ->
                    for (i in from until media.size step 4096) {
                        out.write(media, i, minOf(4096, media.size - i))
                        out.flush()
                        // With delayMs at 0 the file goes out at full speed; raising it keeps a
                        // download running long enough to pause or remove it midway.
                        Thread.sleep(delayMs)
                    }
                }
            } catch (e: IOException) {
                // the cacher hung up
            }
        }
        // A 404 with length -1, which sends no body.
        server.createContext("/missing.mp4") { it.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1); it.close() }
        // A cached pool serves each request on its own thread, so one slow download does not hold
        // up the next request.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // The start path needs this permission; the permission test denies it to get an error.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)
        AppContextHelper.createInstance(app)
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * An IPv6 host contains ':' and must be put in brackets inside a URL.
     */
    private fun url(path: String) =
        "http://" + server.address.address.hostAddress.let { if (':' in it) "[$it]" else it } + ":" + server.address.port + path

    /**
     * Defaults to the MP4 path and the one-hour expiry; each call makes a new task through
     * CachingTasks.
     */
    private fun task(path: String = "/video.mp4", type: SourceType = SourceType.MP4, parameters: CachingParameters = future) =
        CachingTasks.create(SourceDescription(TypedSource(url(path), type)), parameters, NetworkMonitor(app), http)

    /**
     * Collects every event the task emits into a list the test can read while more may still be
     * added.
     */
    private fun events(task: CachingTaskImpl) =
        CopyOnWriteArrayList<CachingTaskEvent<*>>().also { list -> task.addAllEventListener(EventListener { list.add(it) }) }

    private fun List<CachingTaskEvent<*>>.states() = filterIsInstance<CachingTaskStateChangeEvent>().map { it.getStatus() }

    /** Plays the system: hands the started service its intents, runs the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        // Gives up after 10 s of polling.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The started service's intent is handed over by hand, with start id 1 each time.
            shadowOf(app).nextStartedService?.let { service.onStartCommand(it, 0, 1) }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun cachesProgressiveSourceOverHttpAndOtherSourcesThroughTheCore() {
        val task = task()
        val events = events(task)
        task.start()
        waitFor { task.getStatus() == DONE }
        // A full download emits exactly LOADING and then DONE, and the service then leaves the
        // foreground and stops itself.
        assertEquals(listOf(LOADING, DONE), events.states())
        assertTrue(shadowOf(service).isForegroundStopped && shadowOf(service).isStoppedBySelf)
        // All 200_340 bytes are cached, and the last progress event reports the same number.
        assertEquals(media.size.toLong(), task.getBytesCached())
        assertEquals(media.size.toLong(), events.filterIsInstance<CachingTaskProgressEvent>().last().getBytesCached())
        assertEquals(100.0, task.getPercentageCached(), 0.0)
        // 10.0 s comes from the mvhd duration built above, and the cached range ends at the same
        // time.
        assertEquals(10.0, task.getDuration(), 0.0)
        assertEquals(10.0, task.getCached().getEnd(0), 1e-9)
        val stored = app.getSharedPreferences("theo_caching_tasks", Context.MODE_PRIVATE).all
        assertEquals(setOf(task.getId()), stored.keys)
        // Each task is kept under its id in a preferences file, as JSON text that includes its
        // status.
        assertTrue((stored[task.getId()] as String).contains("\"status\":\"DONE\""))

        val failing = task("/missing.mp4")
        val failEvents = events(failing)
        failing.start()
        waitFor { failing.getStatus() == ERROR }
        // The 404 ends in ERROR with exactly one error event carrying CACHE_SOURCE_ERROR.
        assertEquals(CACHE_SOURCE_ERROR, failEvents.filterIsInstance<CachingTaskErrorEvent>().single().getError().code)

        val js = JsCacher()
        RuntimeHelper.initRuntime(app)
        com.tns.Runtime.register(CoreSourceCacherBridge::class.java, js)
        val hls = task("/live.m3u8", SourceType.HLS)
        hls.start()
        waitFor { "start" in js.calls }
        // An HLS task goes to the registered JS cacher, which gets init, then its events listener,
        // then start, in that order.
        assertEquals(listOf("init", "listener", "start"), js.calls)
    }

    @Test
    fun pauseKeepsTheFileForAResumeAndRenewWaitsForLicenseCreation() {
        delayMs = 20
        val task = task()
        val events = events(task)
        task.start()
        // The 20 ms sleep per 4096-byte chunk keeps the download going long enough to pause it
        // after some bytes have arrived.
        waitFor { task.getBytesCached() > 0 }
        task.pause()
        waitFor { task.getStatus() == IDLE }
        delayMs = 0
        task.start()
        waitFor { task.getStatus() == DONE }
        assertEquals(listOf(LOADING, IDLE, LOADING, DONE), events.states())
        assertEquals("none", ranges[0])
        // The first request has no Range header, and the resume asks from a byte count above zero,
        // so the partial file is kept and extended.
        assertTrue(ranges[1].matches(Regex("bytes=[1-9][0-9]*-")))
        // The resumed download still ends at the full 200_340 bytes.
        assertEquals(media.size.toLong(), task.getBytesCached())

        val js = JsCacher()
        RuntimeHelper.initRuntime(app)
        com.tns.Runtime.register(CoreSourceCacherBridge::class.java, js)
        val hls = task("/live.m3u8", SourceType.HLS)
        hls.onStartOfflineLicenseCreation()
        hls.license().renew(DRMConfiguration("https://license.example/"))
        hls.onFinishOfflineLicenseCreation()
        hls.license().renew(null)
        // Of the two renew calls, one during license creation and one with null after it, exactly
        // one reaches the JS cacher.
        assertEquals(listOf("init", "listener", "renew"), js.calls)
    }

    @Test
    @Config(shadows = [LicenseRecordingMediaDrm::class])
    fun offlineKeysAreSavedReadBackAndRemovedWithTheTask() {
        // The list lives in the companion object, so it is cleared before each use.
        LicenseRecordingMediaDrm.removed.clear()
        val storage = DrmOfflineSessionStorage.getInstance()
        val task = task()
        val keys = listOf(UUID.randomUUID(), UUID.randomUUID())
        // Ties the two key ids to this task, which hasDrmInfo later finds by the task id.
        task.onOfflineLicenseEvent(keys, null, false)
        // One key set id is saved for both keys, so either key reads it back.
        storage.saveSessions(keys, byteArrayOf(1, 2, 3), null)
        assertTrue(storage.hasDrmInfo(task.getId()))
        assertArrayEquals(byteArrayOf(1, 2, 3), storage.getOfflineKeySetId(keys[1]))
        storage.saveSessions(keys, byteArrayOf(4, 5), MediaDrm(DrmUuids.DRM_UUID)) // replaces the licence the two shared
        assertArrayEquals(byteArrayOf(4, 5), storage.getOfflineKeySetId(keys[0]))
        task.remove()
        // Removing the task drops its DRM info and the key set ids of its keys.
        assertFalse(storage.hasDrmInfo(task.getId()))
        assertNull(storage.getOfflineKeySetId(keys[0]))
        // Licence 1,2,3 is released before 4,5, and each is released only once, although two keys
        // shared it; a second release would throw in the shadow.
        assertEquals(listOf(listOf<Byte>(1, 2, 3), listOf<Byte>(4, 5)), LicenseRecordingMediaDrm.removed)
    }

    @Test
    fun storedTasksComeBackAfterARestart() {
        val task = task()
        val expired = task(parameters = CachingParameters(Date(0)))
        task.start()
        expired.start()
        // A task whose expiry has passed still downloads to DONE and keeps its file until the
        // tasks are rebuilt.
        waitFor { task.getStatus() == DONE && expired.getStatus() == DONE }
        fun files(id: String) = File(app.filesDir, "valsafen_cache/$id/media")
        // The static task map is then cleared by reflection, so getTasks must rebuild both tasks
        // from preferences, as after a restart.
        assertTrue(files(expired.getId()).exists())
        (CachingTasks::class.java.getDeclaredField("tasks").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

        val back = CachingTasks.getTasks(NetworkMonitor(app), http).associateBy { it.getId() }
        assertEquals(setOf(task.getId(), expired.getId()), back.keys)
        val kept = back.getValue(task.getId())
        // Status, byte count and cached end are restored: DONE, 200_340 and 10.0.
        assertEquals(listOf(DONE, media.size.toLong(), 10.0), listOf(kept.getStatus(), kept.getBytes(), kept.getCached().getEnd(0)))
        // The rebuilt task is registered again, so get() returns the same object.
        assertSame(kept, CachingTasks.get(task.getId()))
        // Rebuilding the expired task deletes its media file but keeps the task in the list.
        assertFalse(files(expired.getId()).exists())
        kept.remove()
        assertFalse(files(task.getId()).exists())
        // Removing the task deletes its files and its entry in preferences.
        assertFalse(app.getSharedPreferences("theo_caching_tasks", Context.MODE_PRIVATE).contains(task.getId()))
    }

    @Test
    fun missingDataSyncPermissionIsACachingError() {
        shadowOf(app).denyPermissions(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)
        val task = task()
        val events = events(task)
        task.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ERROR, task.getStatus())
        assertEquals(CACHE_SOURCE_ERROR, events.filterIsInstance<CachingTaskErrorEvent>().single().getError().code)
        // Without the permission, start fails as soon as the main looper runs: status ERROR, one
        // error event and no service started.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun repeatedStatusIsDropped() {
        val task = task()
        val events = events(task)
        task.onStateChange(IDLE)
        task.onStateChange(LOADING)
        task.onStateChange(LOADING)
        // A new task already counts as IDLE, so IDLE is a repeat too; the second LOADING is also
        // dropped, which leaves one event.
        assertEquals(listOf(LOADING), events.states())
    }

    @Test
    fun removeWaitsForALoadingTaskToStopButNotForAnIdleOne() {
        delayMs = 50
        val loading = task()
        val events = events(loading)
        loading.start()
        waitFor { loading.getBytesCached() > 0 }
        loading.remove()
        // A loading task stays registered right after remove() and is only dropped once its
        // download stops.
        assertTrue(CachingTasks.get(loading.getId()) != null)
        waitFor { CachingTasks.get(loading.getId()) == null }
        // No IDLE or DONE is emitted on the way out; afterwards its folder and its preference
        // entry are gone.
        assertEquals(listOf(LOADING), events.states())
        assertFalse(File(app.filesDir, "valsafen_cache/" + loading.getId()).exists())
        assertFalse(app.getSharedPreferences("theo_caching_tasks", Context.MODE_PRIVATE).contains(loading.getId()))

        val idle = task()
        idle.remove()
        // A task that never started is removed at once.
        assertNull(CachingTasks.get(idle.getId()))
    }

    @Test
    fun expiredTaskDropsItsFilesWhenBuilt() {
        val task = task()
        task.start()
        waitFor { task.getStatus() == DONE }
        fun rebuilt(parameters: CachingParameters) =
            CachingTaskImpl(task.getId(), task.getSource(), parameters, CachingTaskProgress(), NetworkMonitor(app), http)
        val kept = rebuilt(future)
        kept.startInternal()
        waitFor { kept.getStatus() == DONE }
        // Rebuilt with a future expiry, the task reuses the finished file: startInternal reaches
        // DONE with no new request, so ranges still holds 1 entry.
        assertEquals(1, ranges.size)
        val expired = rebuilt(CachingParameters(Date(0)))
        expired.startInternal()
        waitFor { expired.getStatus() == DONE }
        // Rebuilt with Date(0), the files are dropped and the next start downloads again from byte
        // 0, with no Range header.
        assertEquals(listOf("none", "none"), ranges)
    }

    @Test
    fun licenseErrorDropsTheFilesUnlessRetrying() {
        val task = task()
        task.start()
        waitFor { task.getStatus() == DONE }
        val error = CachingTaskError(CACHE_SOURCE_ERROR, "licence refused")
        task.onOfflineLicenseEvent(emptyList(), error, true)
        // A license error with retry set puts the task in ERROR and keeps the error it was given.
        assertEquals(ERROR, task.getStatus())
        assertEquals(error, task.getError())
        task.start()
        waitFor { task.getStatus() == DONE }
        // The kept file lets the next start reach DONE without a request.
        assertEquals(1, ranges.size)
        task.onOfflineLicenseEvent(emptyList(), error, false)
        task.start()
        waitFor { task.getStatus() == DONE }
        // With retry false the files are dropped, so the next start fetches the whole file again.
        assertEquals(listOf("none", "none"), ranges)
    }

    /** The JS core's cacher as the JS side registers it. */
    class JsCacher {
        /**
         * Each method the runtime calls records a short name, so the tests can check which calls
         * arrived and in what order.
         */
        val calls = CopyOnWriteArrayList<String>()
        fun init(id: Any?, source: Any?, parameters: Any?, http: Any?, factory: Any?) = calls.add("init")
        fun setEventsListener(listener: Any?) = calls.add("listener")
        fun start() = calls.add("start")
        fun renew(configuration: Any?) = calls.add("renew")
    }

    /** MediaDrm with the offline licence store of a device: records which licences are released; one already released is unknown. */
    @Implements(MediaDrm::class)
    class LicenseRecordingMediaDrm {
        @Implementation
        protected fun removeOfflineLicense(keySetId: ByteArray) {
            // Key set ids are compared as lists, which compare by content where arrays would not,
            // so a second release of an equal id throws.
            require(keySetId.toList() !in removed) { "unknown key set id" }
            removed.add(keySetId.toList())
        }

        companion object {
            val removed = CopyOnWriteArrayList<List<Byte>>()
        }
    }
}
