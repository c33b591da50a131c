package com.valsafen.android.api.player.track.mediatrack.quality

/** A quality of an audio track. */
interface AudioQuality : Quality {
    /**
     * A non-null Long in Kotlin, so Java callers see a primitive long.
     */
    fun getAudioSamplingRate(): Long
}
