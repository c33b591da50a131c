package com.valsafen.android.api.player.track.mediatrack.quality

/** The qualities of a media track, by index. */
interface QualityList<Q : Quality> : Iterable<Q> {
    fun length(): Int

    /**
     * The list is also Iterable, so a for loop visits the same items without indexes.
     */
    fun getItem(index: Int): Q
}
