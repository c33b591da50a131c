package com.valsafen.android.internal.fullscreen

import android.view.View
import com.valsafen.android.internal.ValsaFenViewInternal
import com.valsafen.android.internal.util.findActivity

/**
 * Puts the view's activity in fullscreen (system bars hidden) and back. While the window changes
 * the activity may be paused; the toggle counts as in progress until the view has been laid out again.
 */
class FullScreenManager(private val view: ValsaFenViewInternal) {
    private var toggleInProgress = false

    /**
     * The shared context holds one view, so when another view goes fullscreen, this one stops
     * counting as fullscreen.
     */
    val isFullScreen: Boolean
        get() = FullScreenSharedContext.fullScreenSharedContext().fullScreenView === view

    fun isFullScreenToggleInProgress(): Boolean = toggleInProgress

    fun requestFullScreen() = toggle(true)

    fun exitFullScreen() = toggle(false)

    @Suppress("DEPRECATION")
    private fun toggle(fullScreen: Boolean) {
        // A request for the current state does nothing and marks no toggle in progress.
        if (isFullScreen == fullScreen) return
        val valsafenView = view.view
        // Without an activity the request is dropped and the shared state is left unchanged.
        val activity = valsafenView.context.findActivity() ?: return
        toggleInProgress = true
        FullScreenSharedContext.fullScreenSharedContext().fullScreenView = if (fullScreen) view else null
        activity.window.decorView.systemUiVisibility = if (fullScreen) {
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_VISIBLE
        }
        // Cleared in a later message on the view's thread, so a pause caused by the window change
        // still sees the toggle in progress.
        valsafenView.post { toggleInProgress = false }
    }
}
