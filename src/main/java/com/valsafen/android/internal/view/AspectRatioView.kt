package com.valsafen.android.internal.view

import com.valsafen.android.api.player.AspectRatio
import android.view.View

/**
 * A rendering view sized to the content's shape under its aspect ratio. viewWidth and viewHeight
 * are its laid-out size.
 */
interface AspectRatioView {
    /** Null when the picture goes to a surface the app supplies. */
    val view: View?
    var aspectRatio: AspectRatio
    val contentWidth: Int
    val contentHeight: Int
    val viewWidth: Int
    val viewHeight: Int

    fun setContentSize(width: Int, height: Int)

    companion object {
        /**
         * The size to draw content of contentWidth x contentHeight at, inside an area of
         * width x height. Without a content size the whole area is used.
         */
        fun fit(aspectRatio: AspectRatio, contentWidth: Int, contentHeight: Int, width: Int, height: Int): IntArray {
            if (contentWidth <= 0 || contentHeight <= 0 || width <= 0 || height <= 0 || aspectRatio == AspectRatio.FILL) {
                return intArrayOf(width, height)
            }
            // The content is wider than the area when its width/height ratio is the larger one.
            val wider = contentWidth.toLong() * height > contentHeight.toLong() * width
            // FIT keeps the whole picture inside; ASPECT_FILL covers the area and overflows it.
            return if (wider == (aspectRatio == AspectRatio.FIT)) {
                intArrayOf(width, (width.toLong() * contentHeight / contentWidth).toInt())
            } else {
                intArrayOf((height.toLong() * contentWidth / contentHeight).toInt(), height)
            }
        }
    }
}
