package com.valsafen.android.internal.player

import android.content.Context
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.android.internal.rendering.ViewsHolder

/**
 * Makes content players for the sources it accepts; the registry orders factories by priority.
 */
internal interface ContentPlayerFactory {
    /**
     * Priority determining the order in which factories are checked for matches when creating the content player.
     */
    enum class Priority {
        MEDIA3,
        MILLICAST
    }

    val priority: Priority

    fun canPlaySource(source: SourceDescription): Boolean

    fun createPlayer(context: Context, viewsHolder: ViewsHolder?, config: ValsaFenConfig?, lifecycleManager: LifecycleManager?, network: NetworkMonitor?): ContentPlayer
}
