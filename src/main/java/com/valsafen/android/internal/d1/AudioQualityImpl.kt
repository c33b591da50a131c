/*
 * Audio quality that adds a minimum and a maximum sampling rate to the shared quality fields and
 * reports their midpoint as its sampling rate.
 */
package com.valsafen.android.internal.d1

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality

class AudioQualityImpl(id: String, uid: Int, name: String?, bandwidth: Long, codecs: String?,
                       private var minAudioSamplingRate: Long,
                       private var maxAudioSamplingRate: Long) : QualityImpl(id, uid, name, bandwidth, codecs), AudioQuality {

    /**
     * Omitted arguments keep their current values. The sampling rates are stored before
     * applyUpdate, so listeners of its UPDATE event already see them. Unlike the video update,
     * this dispatches even when nothing changed.
     */
    fun update(id: String = this.id, name: String? = this.name, bandwidth: Long = this.bandwidth, codecs: String? = this.codecs,
               minAudioSamplingRate: Long = this.minAudioSamplingRate, maxAudioSamplingRate: Long = this.maxAudioSamplingRate) {
        this.minAudioSamplingRate = minAudioSamplingRate
        this.maxAudioSamplingRate = maxAudioSamplingRate
        super.applyUpdate(id, name, bandwidth, codecs)

    }

    override fun getAudioSamplingRate(): Long {
        // The midpoint is computed as a Double and then truncated: 44100 and 48001 give 46050.5,
        // which returns 46050.
        return ((minAudioSamplingRate + maxAudioSamplingRate) * 0.5).toLong()
    }
}
