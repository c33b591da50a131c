/*
 * Base for media qualities that holds id, uid, name, bandwidth and codecs and dispatches quality
 * events. Subclasses change the four mutable fields only through applyUpdate, which overwrites all
 * of them and then dispatches an UPDATE event synchronously.
 */
package com.valsafen.android.internal.d1

import com.valsafen.android.api.event.track.mediatrack.quality.QualityEvent
import com.valsafen.android.api.event.track.mediatrack.quality.QualityEventTypes
import com.valsafen.android.api.player.track.mediatrack.quality.Quality
import com.valsafen.android.internal.c0.QualityEventImpl
import com.valsafen.android.internal.dispatcher.EventDispatcher
import java.util.Date

abstract class QualityImpl(id: String,
                           override val uid: Int,
                           name: String?,
                           bandwidth: Long,
                           codecs: String?
): EventDispatcher<QualityEvent<*>>(), Quality {

    /**
     * The setters are private and the properties final, so only applyUpdate can change these four;
     * uid is fixed at construction.
     */
    final override var id: String = id
        private set
    final override var name: String? = name
        private set
    final override var bandwidth: Long = bandwidth
        private set
    final override var codecs: String? = codecs
        private set

    protected fun applyUpdate(id: String = this.id, name: String? = this.name, bandwidth: Long = this.bandwidth, codecs: String? = this.codecs) {
        this.id = id
        this.name = name
        this.bandwidth = bandwidth
        this.codecs = codecs

        // Dispatched after every field is written, so listeners run inside this call and read the
        // new values. The event is stamped with the current time.
        dispatchEventSync(QualityEventImpl(QualityEventTypes.UPDATE, Date()))
    }
}
