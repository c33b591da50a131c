package com.valsafen.android.internal.fullscreen

import com.valsafen.android.internal.ValsaFenViewInternal

/** Process-wide: which player view, if any, is in fullscreen. Only one view can be. */
class FullScreenSharedContext private constructor() {
    var fullScreenView: ValsaFenViewInternal? = null
        internal set

    /** A destroyed view no longer holds fullscreen. */
    fun onDestroy(view: ValsaFenViewInternal) {
        // Compared by identity, so destroying a view that is not in fullscreen never clears
        // another view's state.
        if (fullScreenView === view) fullScreenView = null
    }

    companion object {
        /**
         * The one instance shared by every view.
         */
        private val shared = FullScreenSharedContext()

        @JvmStatic
        fun fullScreenSharedContext(): FullScreenSharedContext = shared
    }
}
