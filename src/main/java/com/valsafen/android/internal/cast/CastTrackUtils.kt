/*
 * Shared helpers for Cast tracks: mapping a Cast track subtype to a TextTrackKind, and handing out
 * sequential ids from one process-wide counter.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.player.track.texttrack.TextTrackKind
import java.util.concurrent.atomic.AtomicInteger

internal object CastTrackUtils {
    /**
     * Only the five listed Cast subtypes map; any other value yields null.
     */
    internal fun toTextTrackKind(subType: Int): TextTrackKind? {
        return when (subType) {
            MediaTrack.SUBTYPE_SUBTITLES -> TextTrackKind.SUBTITLES
            MediaTrack.SUBTYPE_CAPTIONS -> TextTrackKind.CAPTIONS
            MediaTrack.SUBTYPE_DESCRIPTIONS -> TextTrackKind.DESCRIPTIONS
            MediaTrack.SUBTYPE_CHAPTERS -> TextTrackKind.CHAPTERS
            MediaTrack.SUBTYPE_METADATA -> TextTrackKind.METADATA
            else -> null
        }
    }

    private val idCounter = AtomicInteger(0)

    /**
     * The increment is atomic, so concurrent callers get distinct ids; the first call returns 1,
     * then 2, 3 and so on.
     */
    internal fun nextId(): Int {
        return idCounter.incrementAndGet()
    }
}
