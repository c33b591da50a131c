/*
 * A TextureView that measures itself to the content's shape under the chosen AspectRatio. A change
 * to aspectRatio or to the content size requests a new layout. onMeasure then asks
 * AspectRatioView.fit for a width and height within the parent's offered space, taken from entries
 * 0 and 1 of its result. Centred layout params split any leftover space evenly on both sides.
 */
package com.valsafen.android.internal.rendering

import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.internal.view.AspectRatioView

/** A texture view centred in its container and measured to the content's shape. */
class AspectRatioTextureView(context: Context) : TextureView(context), AspectRatioView {
    override val view: View
        get() = this
    override var aspectRatio: AspectRatio = AspectRatio.FIT
        set(value) {
            field = value
            requestLayout()
        }
    override var contentWidth: Int = 0
        private set
    override var contentHeight: Int = 0
        private set
    override val viewWidth: Int
        get() = width
    override val viewHeight: Int
        get() = height

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
    }

    override fun setContentSize(width: Int, height: Int) {
        contentWidth = width
        contentHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // fit sees only the sizes from the measure specs; their modes are ignored.
        val size = AspectRatioView.fit(aspectRatio, contentWidth, contentHeight,
            MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(size[0], size[1])
    }
}
