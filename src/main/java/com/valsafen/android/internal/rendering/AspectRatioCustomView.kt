package com.valsafen.android.internal.rendering

import android.view.View
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.internal.view.AspectRatioView

/**
 * Stands for a surface the app supplies: there is no view, and the view size is the one the app
 * gave with the surface.
 */
class AspectRatioCustomView : AspectRatioView {
    /**
     * There is no view, so callers needing a View must handle null.
     */
    override val view: View?
        get() = null
    /**
     * Changing it triggers nothing here, unlike the surface and texture views.
     */
    override var aspectRatio: AspectRatio = AspectRatio.FIT
    override var contentWidth: Int = 0
        private set
    override var contentHeight: Int = 0
        private set
    override var viewWidth: Int = 0
        private set
    override var viewHeight: Int = 0
        private set

    override fun setContentSize(width: Int, height: Int) {
        contentWidth = width
        contentHeight = height
    }

    /**
     * Not part of AspectRatioView; set by whoever supplies the app's surface.
     */
    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }
}
