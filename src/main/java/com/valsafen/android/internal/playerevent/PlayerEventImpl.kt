/*
 * Value classes for the player's events, each implementing one event interface. Every class passes
 * its EventType and date up to PlayerEventImpl, which answers getType and getDate. The few values
 * an event reports are kept as constructor fields and returned unchanged by its getters. Five
 * classes take the type from the caller, and the rest fix it to a PlayerEventTypes constant. The
 * self-referencing bound E ties each class's EventType to its own event interface, so a mismatched
 * type does not compile.
 */
package com.valsafen.android.internal.playerevent

import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.*
import com.valsafen.android.api.player.ReadyState
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.timerange.TimeRanges
import java.util.Date

/** The player's events: immutable, each with its type, its date and the values it reports. */
abstract class PlayerEventImpl<E : PlayerEvent<E>>(private val type: EventType<E>, private val date: Date) : PlayerEvent<E> {
    /**
     * Returns the type given at construction; for the classes that take a type parameter, this is
     * whatever the caller passed.
     */
    override fun getType() = type

    /**
     * The caller supplies the date, and no class here reads a clock.
     */
    override fun getDate() = date
}

/**
 * The type is passed in rather than fixed, so the caller chooses which EventType<CanPlayEvent>
 * this event carries.
 */
class CanPlayEventImpl(type: EventType<CanPlayEvent>, date: Date, private val currentTime: Double) :
    PlayerEventImpl<CanPlayEvent>(type, date), CanPlayEvent {
    /**
     * currentTime is a snapshot taken when the event was built, not a live read of the player.
     */
    override fun getCurrentTime() = currentTime
}

class CanPlayThroughEventImpl(type: EventType<CanPlayThroughEvent>, date: Date, private val currentTime: Double) :
    PlayerEventImpl<CanPlayThroughEvent>(type, date), CanPlayThroughEvent {
    override fun getCurrentTime() = currentTime
}

/**
 * The duration is stored exactly as given, including NaN or infinite values.
 */
class DurationChangeEventImpl(type: EventType<DurationChangeEvent>, date: Date, private val duration: Double) :
    PlayerEventImpl<DurationChangeEvent>(type, date), DurationChangeEvent {
    override fun getDuration() = duration
}

/**
 * The type is fixed to EMPTIED, so callers pass only the date and the time.
 */
class EmptiedEventImpl(date: Date, private val currentTime: Double) :
    PlayerEventImpl<EmptiedEvent>(PlayerEventTypes.EMPTIED, date), EmptiedEvent {
    override fun getCurrentTime() = currentTime
}

class EndedEventImpl(date: Date, private val currentTime: Double) :
    PlayerEventImpl<EndedEvent>(PlayerEventTypes.ENDED, date), EndedEvent {
    override fun getCurrentTime() = currentTime
}

/**
 * The exception is kept and returned as is; nothing is copied out of it.
 */
class ErrorEventImpl(date: Date, private val error: ValsaFenException) :
    PlayerEventImpl<ErrorEvent>(PlayerEventTypes.ERROR, date), ErrorEvent {
    override fun getErrorObject() = error
}

class LoadedDataEventImpl(type: EventType<LoadedDataEvent>, date: Date, private val currentTime: Double) :
    PlayerEventImpl<LoadedDataEvent>(type, date), LoadedDataEvent {
    override fun getCurrentTime() = currentTime
}

class LoadedMetadataEventImpl(type: EventType<LoadedMetadataEvent>, date: Date, private val currentTime: Double) :
    PlayerEventImpl<LoadedMetadataEvent>(type, date), LoadedMetadataEvent {
    override fun getCurrentTime() = currentTime
}

class PauseEventImpl(date: Date, private val currentTime: Double) :
    PlayerEventImpl<PauseEvent>(PlayerEventTypes.PAUSE, date), PauseEvent {
    override fun getCurrentTime() = currentTime
}

class PlayingEventImpl(date: Date, private val currentTime: Double) :
    PlayerEventImpl<PlayingEvent>(PlayerEventTypes.PLAYING, date), PlayingEvent {
    override fun getCurrentTime() = currentTime
}

/** The buffered ranges may be left out (null). */
class ProgressEventImpl(date: Date, private val currentTime: Double, val buffered: TimeRanges?) :
    PlayerEventImpl<ProgressEvent>(PlayerEventTypes.PROGRESS, date), ProgressEvent {
    /**
     * Unlike buffered, which is a plain public property, the time comes through the ProgressEvent
     * getter.
     */
    override fun getCurrentTime() = currentTime
}

/**
 * Both values are captured together at construction, so a listener sees the rate and the time of
 * the same moment.
 */
class RateChangeEventImpl(date: Date, private val currentTime: Double, private val playbackRate: Double) :
    PlayerEventImpl<RateChangeEvent>(PlayerEventTypes.RATECHANGE, date), RateChangeEvent {
    override fun getCurrentTime() = currentTime

    override fun getPlaybackRate() = playbackRate
}

class ReadyStateChangeEventImpl(date: Date, private val currentTime: Double, private val readyState: ReadyState) :
    PlayerEventImpl<ReadyStateChangeEvent>(PlayerEventTypes.READYSTATECHANGE, date), ReadyStateChangeEvent {
    override fun getCurrentTime() = currentTime

    override fun getReadyState() = readyState
}

class SeekedEventImpl(date: Date, private val currentTime: Double) :
    PlayerEventImpl<SeekedEvent>(PlayerEventTypes.SEEKED, date), SeekedEvent {
    override fun getCurrentTime() = currentTime
}

class SeekingEventImpl(date: Date, private val currentTime: Double) :
    PlayerEventImpl<SeekingEvent>(PlayerEventTypes.SEEKING, date), SeekingEvent {
    override fun getCurrentTime() = currentTime
}

/**
 * The source may be null, and getSource then returns null.
 */
class SourceChangeEventImpl(date: Date, private val source: SourceDescription?) :
    PlayerEventImpl<SourceChangeEvent>(PlayerEventTypes.SOURCECHANGE, date), SourceChangeEvent {
    override fun getSource() = source
}

/**
 * No range is checked here; the volume is kept as passed.
 */
class VolumeChangeEventImpl(date: Date, private val currentTime: Double, private val volume: Double) :
    PlayerEventImpl<VolumeChangeEvent>(PlayerEventTypes.VOLUMECHANGE, date), VolumeChangeEvent {
    override fun getCurrentTime() = currentTime

    override fun getVolume() = volume
}

class WaitingEventImpl(date: Date, private val currentTime: Double) :
    PlayerEventImpl<WaitingEvent>(PlayerEventTypes.WAITING, date), WaitingEvent {
    override fun getCurrentTime() = currentTime
}
