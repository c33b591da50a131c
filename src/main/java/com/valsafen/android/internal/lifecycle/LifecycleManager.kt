package com.valsafen.android.internal.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

/** Relays the view's activity pause and resume to the player's parts that listen. */
class LifecycleManager {
    /** A part told of the activity pausing and resuming. */
    interface Listener {
        fun onPause()

        fun onResume()
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being notified.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        // A listener added twice is still notified only once.
        listeners.addIfAbsent(listener)
    }

    fun onPause() {
        listeners.forEach { it.onPause() }
    }

    fun onResume() {
        listeners.forEach { it.onResume() }
    }

    fun removeAllListeners() {
        listeners.clear()
    }
}
