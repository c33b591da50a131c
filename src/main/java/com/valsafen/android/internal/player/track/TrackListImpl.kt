package com.valsafen.android.internal.player.track

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.TrackListEvent
import com.valsafen.android.api.event.track.TrackListEventTypes
import com.valsafen.android.internal.dispatcher.EventDispatcher
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/** An ordered list of tracks that sends an event for each track added or removed and for a new active track. */
open class TrackListImpl<T : Any> : EventDispatcher<TrackListEvent>(), Iterable<T> {
    /**
     * Copy-on-write, so an iteration is unaffected by tracks added or removed meanwhile.
     */
    private val tracks = CopyOnWriteArrayList<T>()

    override fun iterator(): Iterator<T> = tracks.iterator()

    protected fun addTrack(track: T) {
        // The track is in the list before listeners hear of it.
        tracks.add(track)
        dispatchEvent(TrackListEventImpl(TrackListEventTypes.ADDTRACK, track))
    }

    /** Reports that [track] is now the active one. */
    protected fun trackListChange(track: T) {
        dispatchEvent(TrackListEventImpl(TrackListEventTypes.CHANGE, track))
    }

    fun clear() {
        // The loop walks a snapshot, so removing inside it is allowed; each removal is reported
        // before the next.
        for (track in tracks) {
            tracks.remove(track)
            dispatchEvent(TrackListEventImpl(TrackListEventTypes.REMOVETRACK, track))
        }
    }

    private class TrackListEventImpl(private val type: EventType<TrackListEvent>, private val track: Any) : TrackListEvent {
        /**
         * The date is taken when the event is built.
         */
        private val date = Date()

        override fun getType() = type

        override fun getDate() = date

        override fun getTrack() = track
    }
}
