package com.valsafen.android.internal.event

import com.valsafen.android.api.event.EventDispatcher
import com.valsafen.android.api.event.EventListener

/** An event dispatcher that also takes listeners for every event type. */
interface EventDispatcherWithAll<E> : EventDispatcher<E> {
    /**
     * Listeners added here get every event, whatever its type.
     */
    fun addAllEventListener(listener: EventListener<E>)

    fun removeAllEventListener(listener: EventListener<E>)
}
