/*
 * Keeps listeners in two copy-on-write lists, one of type and listener pairs and one for all
 * events, so listeners may be added or removed while an event is delivered. Delivery calls the
 * typed listeners whose type equals the event's, then every all-events listener.
 */
package com.valsafen.android.internal.dispatcher

import android.os.Handler
import android.os.Looper
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.internal.event.EventDispatcherWithAll
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps listeners per event type and for all events. dispatchEvent delivers on the main looper,
 * dispatchEventSync on the calling thread before it returns.
 */
open class EventDispatcher<E> : EventDispatcherWithAll<E> {
    private val typed = CopyOnWriteArrayList<Pair<EventType<*>, EventListener<*>>>()
    private val all = CopyOnWriteArrayList<EventListener<E>>()
    /**
     * Created on the first dispatchEvent, so purely synchronous use never needs the main looper.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun <T : E> addEventListener(type: EventType<T>, listener: EventListener<in T>) {
        // The same pair added twice is called twice per event.
        typed.add(type to listener)
    }

    override fun <T : E> removeEventListener(type: EventType<T>, listener: EventListener<in T>) {
        // Removes one matching pair; pairs compare by type and listener equality.
        typed.remove(type to listener)
    }

    override fun addAllEventListener(listener: EventListener<E>) {
        all.add(listener)
    }

    override fun removeAllEventListener(listener: EventListener<E>) {
        all.remove(listener)
    }

    fun removeAllEventListeners() {
        typed.clear()
        all.clear()
    }

    open fun dispatchEvent(event: E) {
        mainHandler.post { dispatchEventSync(event) }
    }

    @Suppress("UNCHECKED_CAST")
    open fun dispatchEventSync(event: E) {
        // An object that is not an Event has no type, so only the all-events listeners get it.
        val type = (event as? Event<*>)?.type
        for ((t, listener) in typed) {
            if (t == type) (listener as EventListener<E>).handleEvent(event)
        }
        for (listener in all) listener.handleEvent(event)
    }
}
