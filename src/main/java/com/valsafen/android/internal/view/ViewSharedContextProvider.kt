package com.valsafen.android.internal.view

import com.valsafen.android.internal.ValsaFenViewInternal
import java.util.concurrent.CopyOnWriteArrayList

/** The process-wide registry of live player views. */
class ViewSharedContextProvider private constructor() {
    private val liveViews = CopyOnWriteArrayList<ValsaFenViewInternal>()

    /** The live views, oldest first. */
    val views: List<ValsaFenViewInternal>
        get() = liveViews.toList()

    fun onConstructNewTPV(view: ValsaFenViewInternal) {
        liveViews.addIfAbsent(view)
    }

    fun onDestroyValsaFenView(view: ValsaFenViewInternal) {
        liveViews.remove(view)
    }

    companion object {
        private val shared = ViewSharedContextProvider()

        @JvmStatic
        fun valsafenViewSharedContext(): ViewSharedContextProvider = shared
    }
}
