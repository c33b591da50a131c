package com.valsafen.android.internal.subtitles

import android.util.TypedValue
import com.valsafen.android.internal.ui.SubtitleOverlayView

/** Applies the text-track style the app sets on the player to the subtitle overlay. */
class TextTrackStyleAdapter(private val overlay: SubtitleOverlayView) {
    fun setFontColor(color: Int) {
        overlay.cueTextView.setTextColor(color)
    }

    fun setBackgroundColor(color: Int) {
        overlay.cueTextView.setBackgroundColor(color)
    }

    fun setFontSize(sizeSp: Float) {
        overlay.cueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }
}
