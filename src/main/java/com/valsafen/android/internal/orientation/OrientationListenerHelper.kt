package com.valsafen.android.internal.orientation

import android.content.Context
import android.view.OrientationEventListener

/** Keeps one orientation listener for the process, shared by all player views. */
object OrientationListenerHelper {
    /** The device's last reported orientation in degrees, or ORIENTATION_UNKNOWN. */
    @Volatile
    var orientation: Int = OrientationEventListener.ORIENTATION_UNKNOWN
        private set

    var sharedListener: OrientationEventListener? = null
        private set

    /** Only the first call creates and starts the listener; later views share it. */
    @JvmStatic
    @Synchronized
    fun createSharedOrientationListener(context: Context) {
        // Later calls keep the first listener, tied to the first context.
        if (sharedListener != null) return
        val listener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(degrees: Int) {
                orientation = degrees
            }
        }
        // If the device can't detect orientation, the listener is kept but never enabled, so
        // orientation stays unknown.
        if (listener.canDetectOrientation()) listener.enable()
        sharedListener = listener
    }
}
