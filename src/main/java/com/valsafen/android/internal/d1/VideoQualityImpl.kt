/*
 * Video quality that adds width, height, frame rate and first frame to the shared quality fields
 * and updates them together with those fields.
 */
package com.valsafen.android.internal.d1

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality

/**
 * These are public vars, so assigning them directly bypasses update and dispatches no UPDATE
 * event.
 */
class VideoQualityImpl(id: String, uid: Int, name: String?, bandwidth: Long, codecs: String?,
                       override var width: Int, override var height: Int,
                       override var frameRate: Double, override var firstFrame: Double
) : QualityImpl(id, uid, name, bandwidth, codecs), VideoQuality {

    fun update(id: String = this.id, name: String? = this.name, bandwidth: Long = this.bandwidth, codecs: String? = this.codecs,
               width: Int = this.width, height: Int = this.height, frameRate: Double = this.frameRate, firstFrame: Double = this.firstFrame) {
        // Every argument is compared with the current value, and the update is skipped when all
        // match. For example, update(width = 1920) on a quality that is already 1920 wide
        // dispatches nothing.
        if ((id != this.id) ||
            (name != this.name) ||
            (bandwidth != this.bandwidth) ||
            (codecs != this.codecs) ||
            (this.width != width) ||
            (this.height != height) ||
            (this.frameRate != frameRate) ||
            (this.firstFrame != firstFrame)) {
            // The video fields are written before applyUpdate so that its synchronous UPDATE
            // listeners see them.
            this.width = width
            this.height = height
            this.frameRate = frameRate
            this.firstFrame = firstFrame
            super.applyUpdate(id, name, bandwidth, codecs)
        }
    }

}
