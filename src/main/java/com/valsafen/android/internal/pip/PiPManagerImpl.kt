package com.valsafen.android.internal.pip

import android.content.Intent
import com.valsafen.android.api.pip.PiPConfiguration
import com.valsafen.android.api.pip.PiPManager
import com.valsafen.android.internal.ValsaFenViewInternal
import com.valsafen.android.internal.player.InternalPlayer
import com.valsafen.android.internal.util.findActivity

/** The PiP state of the activity that shows the view; built on Android O and newer only. */
class PiPManagerImpl(
    player: InternalPlayer,
    private val view: ValsaFenViewInternal,
    configuration: PiPConfiguration
) : PiPManager {
    /**
     * False when the view's context leads to no activity.
     */
    override fun isInPiP(): Boolean = view.view.context.findActivity()?.isInPictureInPictureMode == true

    /** Android has no call that leaves PiP: bringing the activity to the front restores it full size. */
    override fun exitPiP() {
        val activity = view.view.context.findActivity() ?: return
        if (!activity.isInPictureInPictureMode) return
        // REORDER_TO_FRONT brings the running instance forward instead of starting a new one.
        activity.startActivity(Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }
}
