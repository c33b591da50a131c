/*
 * Classifies a source as progressive from its declared type, or failing that from its URL's
 * extension.
 */
package com.valsafen.android.internal.stream

import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource

/** Tells single-file media apart from streams split into segments (HLS, DASH). */
object SourceUtils {
    private val progressiveExtensions = setOf("mp4", "m4v", "m4a", "mp3", "aac", "webm", "ogg", "wav", "mkv", "mov")

    @JvmStatic
    fun isProgressiveSource(source: TypedSource): Boolean {
        val type = source.getType()
        // A declared type wins: only MP4 counts, even if the URL ends in .mp3.
        if (type != null) {
            return type == SourceType.MP4
        }
        // Example: a/b/clip.MP4?x=1#t gives mp4; a last segment with no dot gives an empty string,
        // which is false.
        val extension = source.getSrc().substringBefore('?').substringBefore('#').substringAfterLast('/')
            .substringAfterLast('.', "").lowercase()
        return extension in progressiveExtensions
    }
}
