/*
 * Runs one offline caching job for a source and keeps its state, progress and DRM key data in step
 * with the underlying cacher. The constructor picks a progressive cacher or a core bridge from the
 * first source, registers this object as the cacher's events listener, and drops cached files at
 * once if the expiration date has passed. Cacher callbacks copy progress into the shared
 * CachingTaskProgress, write a CachingTaskEntry to persistent storage and dispatch events. Public
 * start and pause go through CacheService by task id, while startInternal and pauseInternal drive
 * the cacher directly. Removal is a two-step process: remove marks the task, and finishRemoval
 * runs once, either immediately or after a loading task reports IDLE or an error.
 */
package com.valsafen.android.internal.cache

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskLicense
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.event.cache.task.CachingTaskEvent
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.core.cache.SourceCacher
import com.valsafen.android.core.cache.model.CachingTaskEntry
import com.valsafen.android.core.cache.model.collection.CachingTaskCollection
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.core.sbggen.cache.CoreSourceCacherBridge
import com.valsafen.android.internal.caching.CachingTaskLicenseImpl
import com.valsafen.android.internal.caching.CachingTaskProgress
import com.valsafen.android.internal.caching.ProgressiveSourceCacher
import com.valsafen.android.internal.dispatcher.EventDispatcher as EventDispatcherImpl
import com.valsafen.android.internal.event.CachingTaskErrorEventImpl
import com.valsafen.android.internal.event.CachingTaskProgressEventImpl
import com.valsafen.android.internal.event.CachingTaskStateChangeEventImpl
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.android.internal.stream.SourceUtils
import com.valsafen.android.internal.timerange.TimeRangesFactory
import com.valsafen.mediacodec.bridge.DrmOfflineSessionStorage
import com.valsafen.mediacodec.bridge.MediaControllerFactory

import java.util.Date
import java.util.UUID

class CachingTaskImpl(
    private val id: String,
    private val source: SourceDescription,
    private val parameters: CachingParameters,
    private val progress: CachingTaskProgress,
    network: NetworkMonitor,
    httpClientBridge: HttpClientBridge
) : EventDispatcherImpl<CachingTaskEvent<*>?>(), CachingTask, SourceCacher.EventsListener {
    /**
     * Persistent collection from the app context; onProgress and every effective onStateChange
     * overwrite this task's entry in it.
     */
    private val cachingTaskCollection: CachingTaskCollection
    private val license: CachingTaskLicense

    /**
     * Key ids received from the offline license events, saved with the DRM data of this task.
     */
    private val keyIds: MutableList<UUID> = ArrayList()
    /**
     * Handed to the cacher in init and not used elsewhere in this class.
     */
    private var mediaControllerFactory: MediaControllerFactory = MediaControllerFactory()
    /**
     * True between the start and finish of offline license creation; while it is set, renew is
     * ignored.
     */
    private var offlineSessionCreationStarted = false
    /**
     * Set by finishRemoval so that cleanup and the remove listener run only once.
     */
    private var removed = false
    /**
     * Set by remove; from then on an IDLE state or any error finishes the removal instead of being
     * reported.
     */
    private var removing = false
    /**
     * Stays null until initializeNotificationIds sets both ids together.
     */
    private var progressNotificationId: Int?
    private val sourceCacher: SourceCacher
    private var statusNotificationId: Int?

    /**
     * Notified when this task has been removed
     */
    private var onRemoveListener: RemoveTaskListener? = null

    /**
     * Cleared by start and set by onError, except during removal, when the error is not stored.
     */
    private var error: CachingTaskError? = null

    init {
        // Every task in the process shares this storage, so entries are keyed by the task id.
        cachingTaskCollection = AppContextHelper.getSingleTon().getPersistentStorage().getCachingTasks()
        statusNotificationId = null
        progressNotificationId = null
        // Only the first source decides the cacher type; an empty source list throws here.
        val firstSource = source.getSources()[0]
        sourceCacher = if (SourceUtils.isProgressiveSource(firstSource)) {
            ProgressiveSourceCacher(network)
        } else {
            CoreSourceCacherBridge()
        }
        // The listener is registered after init, so any events the cacher raises during init do
        // not reach this task.
        sourceCacher.init(id, source, parameters, httpClientBridge, mediaControllerFactory)
        sourceCacher.setEventsListener(this)
        this.license = CachingTaskLicenseImpl(this)
        // This runs during construction, so an expired task loses its cached files as soon as it
        // is built. For example, an expiration date one minute in the past is before now and
        // triggers removeFiles.
        this.removeIfExpired()
    }

    fun setOnRemoveListener(onRemoveListener: RemoveTaskListener?) {
        this.onRemoveListener = onRemoveListener
    }

    override fun getId(): String {
        return this.id
    }

    override fun getSource(): SourceDescription {
        return this.source
    }

    override fun getParameters(): CachingParameters {
        return this.parameters
    }

    override fun getError(): CachingTaskError? {
        return this.error
    }

    override fun getProgressNotificationId(): Int? {
        return this.progressNotificationId
    }

    override fun getStatusNotificationId(): Int? {
        return this.statusNotificationId
    }

    override fun getBytes(): Long {
        return this.progress.bytes
    }

    override fun getBytesCached(): Long {
        return this.progress.bytesCached
    }

    override fun getCached(): TimeRanges {
        return this.progress.cached
    }

    override fun getDuration(): Double {
        return this.progress.duration
    }

    override fun getPercentageCached(): Double {
        return this.progress.percentageCached
    }

    override fun getSecondsCached(): Double {
        return this.progress.secondsCached
    }

    override fun getStatus(): CachingTaskStatus {
        return this.progress.status
    }

    fun getProgress(): CachingTaskProgress {
        return this.progress
    }

    /**
     * Both ids are assigned in one call, which is why notificationIdsInitialized can check both of
     * them.
     */
    fun initializeNotificationIds(status: Int, progress: Int) {
        this.progressNotificationId = progress
        this.statusNotificationId = status
    }

    override fun license(): CachingTaskLicense {
        return this.license
    }

    fun notificationIdsInitialized(): Boolean {
        return this.statusNotificationId != null && this.progressNotificationId != null
    }

    /**
     * Offline drm license events
     */
    override fun onFinishOfflineLicenseCreation() {
        offlineSessionCreationStarted = false
        // The keys have already been saved in onOfflineLicenseEvent, so this only resets the
        // accumulator for the next creation.
        keyIds.clear()
    }

    /**
     * Called when an offline drm license has been handled; `error` is set if that failed.
     *
     *
     * Saves the received key ids if `error` is `null`. Otherwise pauses the caching, removes the cached files
     * unless `isRetry` is set, and reports the error.
     */
    override fun onOfflineLicenseEvent(
        keys: List<UUID>,
        error: CachingTaskError?,
        isRetry: Boolean
    ) {
        if (error == null) {
            // Keys accumulate over the events of one creation, and each save passes the whole
            // list. For example, an event with 2 keys followed by one with 1 key saves 2 ids and
            // then 3.
            keyIds.addAll(keys)
            val storage: DrmOfflineSessionStorage? = DrmOfflineSessionStorage.getInstance()
            if (storage != null && !keyIds.isEmpty()) {
                storage.saveTaskDrmData(this.id, keyIds)
            }
        } else {
            keyIds.clear()
            // Resetting the flag lets renew run again after a failed creation.
            offlineSessionCreationStarted = false
            sourceCacher.pause()
            // On a retry the files stay in place, so caching can resume without starting over.
            if (!isRetry) {
                sourceCacher.removeFiles()
            }
            onError(error)
        }
    }

    /**
     * Copies each cacher metric into the shared progress object, converting the byte counts to
     * Long, then persists a snapshot before dispatching the progress event.
     */
    override fun onProgress() {
        progress.setDuration(sourceCacher.getDuration())
        progress.setBytes(sourceCacher.getBytes().toLong())
        progress.setBytesCached(sourceCacher.getBytesCached().toLong())
        progress.setCached(TimeRangesFactory.fromCoreTimeRanges(sourceCacher.getCached()))
        progress.setSecondsCached(sourceCacher.getSecondsCached())
        progress.setPercentageCached(sourceCacher.getPercentageCached())
        cachingTaskCollection.add(CachingTaskEntry(this.id, id, source, parameters, progress))
        dispatchEvent(CachingTaskProgressEventImpl(Date(), progress))
    }

    override fun onStartOfflineLicenseCreation() {
        offlineSessionCreationStarted = true
        keyIds.clear()
    }

    /**
     * Finishes a pending removal, or stores the error, moves to the error state and dispatches an error event.
     */
    override fun onError(error: CachingTaskError) {
        // During removal, an error from the paused cacher is the signal to finish removal, not a
        // failure to report.
        if (this.removing) {
            finishRemoval()
            return
        }
        this.error = error
        // Through onStateChange, so the ERROR status is persisted and its state event is
        // dispatched before the error event.
        onStateChange(CachingTaskStatus.ERROR)
        dispatchEvent(CachingTaskErrorEventImpl(Date(), error))
    }

    override fun onStateChange(status: CachingTaskStatus) {
        // A loading task being removed is paused first; its IDLE report completes the removal, and
        // the status is not stored.
        if (this.removing && status == CachingTaskStatus.IDLE) {
            finishRemoval()
            return
        }
        // A repeated status is dropped, so nothing is persisted and no duplicate event goes out.
        if (progress.getStatus() == status) {
            return
        }
        if (status == CachingTaskStatus.EVICTED) {
            progress.setStatus(status)
            cachingTaskCollection.add(CachingTaskEntry(this.id, id, source, parameters, progress))
            dispatchEventSync(CachingTaskStateChangeEventImpl(Date(), status))
            // An evicted task sends this last state event and then stops notifying all listeners.
            this.removeAllEventListeners()
        } else {
            progress.setStatus(status)
            cachingTaskCollection.add(CachingTaskEntry(this.id, id, source, parameters, progress))
            dispatchEventSync(CachingTaskStateChangeEventImpl(Date(), status))
        }
    }

    /**
     * Asks the cache service to pause this task
     */
    override fun pause() {
        val context: Context = AppContextHelper.getSingleTon().getContext()
        // Goes through the service by id; the service is then expected to reach the cacher, which
        // pauseInternal does directly.
        CacheService.pauseCaching(context, this.id)
    }

    fun pauseInternal() {
        sourceCacher.pause()
    }

    /**
     * Remove this task
     *
     *
     * If the source is loading, pause the task and finish removal afterwards, finish removal otherwise.
     */
    override fun remove() {
        // A second call while removal is pending does nothing.
        if (this.removing) {
            return
        }
        this.removing = true
        // A loading cacher is paused first; onStateChange or onError completes the removal once it
        // stops.
        if (progress.getStatus() == CachingTaskStatus.LOADING) {
            this.pause()
        } else {
            this.finishRemoval()
        }
    }

    /**
     * Removes everything the [SourceCacher] stored for this task and the saved DRM data, then notifies the
     * remove listener. Runs only once.
     */
    fun finishRemoval() {
        // Guarded because onError, onStateChange and remove can each reach this method.
        if (this.removed) {
            return
        }
        this.removed = true

        sourceCacher.removeAll()
        clearDrmSession()

        // Gets this task so the owner can drop it from its task list.
        if (onRemoveListener != null) {
            onRemoveListener!!.onRemoveTask(this)
        }
    }

    fun renew(drmConfiguration: DRMConfiguration?) {
        // Renewal is skipped while an offline license is being created, so two sessions are not
        // built at once.
        if (offlineSessionCreationStarted) {
            return
        }
        sourceCacher.renew(drmConfiguration)
    }

    override fun start() {
        // Cleared first so a restarted task no longer reports its earlier error.
        error = null
        // On Android 14 and later, a data-sync foreground service needs this permission. Without
        // it, the task moves to ERROR instead of starting the service.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && AppContextHelper.getSingleTon().getContext().checkSelfPermission(
                Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC
            ) == PackageManager.PERMISSION_DENIED)
        ) {
            onError(
                CachingTaskError(
                    ErrorCode.CACHE_SOURCE_ERROR,
                    "Missing `android.permission.FOREGROUND_SERVICE_DATA_SYNC` permission in the application AndroidManifest.xml"
                )
            )
        } else {
            val context: Context = AppContextHelper.getSingleTon().getContext()
            CacheService.startCaching(context, this.id)
        }
    }

    fun startInternal() {
        sourceCacher.start()
    }

    fun clearDrmSession() {
        val storage: DrmOfflineSessionStorage? = DrmOfflineSessionStorage.getInstance()
        // With no storage instance, the flag and the collected keys are left as they are.
        if (storage != null) {
            offlineSessionCreationStarted = false
            keyIds.clear()

            // Clean up the saved offline sessions
            storage.removeTaskDrmData(this.id)
        }
    }

    fun removeIfExpired() {
        val expirationTime: Date = this.parameters.getExpirationDate()
        val now = Date()
        // Only a date strictly before now counts as expired; files are removed, but the task
        // itself is not.
        if (expirationTime.before(now)) {
            sourceCacher.removeFiles()
        }
    }

    /**
     * A Listener for when this task is removed
     */
    fun interface RemoveTaskListener {
        /**
         * Receives the task that just finished removal.
         */
        fun onRemoveTask(task: CachingTaskImpl?)
    }
}
