package com.valsafen.android.internal.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** Draws the text of the active subtitle cues over the picture, at the bottom centre. */
class SubtitleOverlayView(context: Context) : FrameLayout(context) {
    /** The line of cue text; its colours and size are the text-track style. */
    val cueTextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.argb(160, 0, 0, 0))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        visibility = View.GONE
    }

    init {
        addView(cueTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /** Shows the cues' text, one per line; no cues hides the line. */
    fun showCues(cues: List<String>) {
        cueTextView.text = cues.joinToString("\n")
        cueTextView.visibility = if (cues.isEmpty()) View.GONE else View.VISIBLE
    }
}
