package com.valsafen.android.internal.cache

import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.internal.caching.CachingTaskProgress
import com.valsafen.android.internal.network.NetworkMonitor
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Owns the caching tasks of the process: creates them, keeps them by id for CacheService, and
 * drops a removed task together with its stored entry.
 */
object CachingTasks {
    private val tasks = ConcurrentHashMap<String, CachingTaskImpl>()

    fun create(
        source: SourceDescription,
        parameters: CachingParameters,
        network: NetworkMonitor,
        httpClientBridge: HttpClientBridge
    ): CachingTaskImpl {
        val id = UUID.randomUUID().toString()
        val task = CachingTaskImpl(id, source, parameters, CachingTaskProgress(), network, httpClientBridge)
        task.setOnRemoveListener {
            tasks.remove(id)
            AppContextHelper.getSingleTon().getPersistentStorage().getCachingTasks().remove(id)
            CacheService.taskRemoved(id)
        }
        tasks[id] = task
        return task
    }

    fun get(id: String): CachingTaskImpl? = tasks[id]
}
