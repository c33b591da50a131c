/*
 * Turns the source's text tracks into Cast text MediaTracks that keep the source URL, language and
 * label. Each track's Cast id is its position in the list, so ids run 0, 1, 2.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaTrack
import com.valsafen.android.api.source.SourceDescription

class MediaTrackMapper {
    fun toMediaTracks(source: SourceDescription): List<MediaTrack> {
        return source.textTracks.mapIndexed { index, desc ->
            MediaTrack.Builder(
                index.toLong(),
                MediaTrack.TYPE_TEXT
            )
                .setContentId(desc.src)
                .setLanguage(desc.srclang)
                .setName(desc.label)
                .build()
        }
    }
}
