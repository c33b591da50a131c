/*
 * Keeps HESP listeners and a latency setting but plays nothing: goLive does nothing, isLive is
 * false, and the latency, server time and manifest getters other than getLatency return null.
 */
package com.valsafen.android.internal.hesp

import com.valsafen.android.api.hesp.HespApi
import com.valsafen.android.api.hesp.HespLatencyConfiguration
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** The HESP API of a player that plays no HESP stream: it keeps its listeners and latency settings only. */
class HespApiImpl : HespApi {
    /**
     * Listeners are stored and removed but never called here.
     */
    private val listeners = CopyOnWriteArrayList<HespApi.EventListener>()
    private var latency: HespLatencyConfiguration? = null

    override fun addEventListener(listener: HespApi.EventListener) {
        listeners.add(listener)
    }

    override fun removeEventListener(listener: HespApi.EventListener) {
        listeners.remove(listener)
    }

    override fun setLatency(configuration: HespLatencyConfiguration?) {
        latency = configuration
    }

    override fun goLive() {}

    override fun isLive() = false

    override fun getCurrentLatency(): Double? = null

    override fun getCurrentServerLiveTime(): Double? = null

    /**
     * Returns exactly what setLatency last stored, null included.
     */
    override fun getLatency() = latency

    override fun getManifest(): JSONObject? = null
}
