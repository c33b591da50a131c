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
 * Owns the caching tasks of the process: creates them, rebuilds the stored ones after a restart,
 * keeps them by id for CacheService, and drops a removed task together with its stored entry.
 */
object CachingTasks {
    /**
     * Keyed by task id. A task stays here until its remove listener runs; a second registration
     * under the same id replaces the first.
     */
    private val tasks = ConcurrentHashMap<String, CachingTaskImpl>()

    fun create(
        source: SourceDescription,
        parameters: CachingParameters,
        network: NetworkMonitor,
        httpClientBridge: HttpClientBridge
    ): CachingTaskImpl {
        val id = UUID.randomUUID().toString()
        return keep(CachingTaskImpl(id, source, parameters, CachingTaskProgress(), network, httpClientBridge))
    }

    /**
     * All tasks. A stored task not in memory, as after a restart, is rebuilt with its stored id,
     * source, parameters and progress; an expired one loses its files as it is built.
     */
    fun getTasks(network: NetworkMonitor, httpClientBridge: HttpClientBridge): List<CachingTaskImpl> {
        for (entry in AppContextHelper.getSingleTon().getPersistentStorage().getCachingTasks().getAll()) {
            // A task already in memory keeps its live state. Only ids missing from memory are
            // rebuilt from storage, so repeated calls never make two tasks for one id.
            if (!tasks.containsKey(entry.id)) {
                keep(CachingTaskImpl(entry.id, entry.source, entry.parameters, entry.progress, network, httpClientBridge))
            }
        }
        return tasks.values.toList()
    }

    private fun keep(task: CachingTaskImpl): CachingTaskImpl {
        val id = task.getId()
        // The removal clears memory, then storage, then CacheService, all by the id captured here.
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
