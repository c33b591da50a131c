package com.valsafen.android.internal.c0

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.track.mediatrack.quality.UpdateQualityEvent
import java.util.Date

class QualityEventImpl(private val type: EventType<UpdateQualityEvent>, private val date: Date) : UpdateQualityEvent {
    override fun getType(): EventType<UpdateQualityEvent> = type

    override fun getDate(): Date = date
}
