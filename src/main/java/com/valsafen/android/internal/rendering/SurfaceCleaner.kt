package com.valsafen.android.internal.rendering

import android.graphics.Color
import android.view.Surface

/** Blanks the last frame left on a surface. */
class SurfaceCleaner {
    fun clean(surface: Surface) {
        // A released surface can't be locked, so it is skipped.
        if (!surface.isValid) return
        try {
            // A null dirty rect locks the whole surface.
            val canvas = surface.lockCanvas(null)
            canvas.drawColor(Color.BLACK)
            surface.unlockCanvasAndPost(canvas)
        } catch (e: IllegalArgumentException) {
            // A surface still connected to a decoder can't be drawn on from here; it keeps its frame.
        }
    }
}
