/*
 * Keeps the registered content player factories in priority order and builds a player with the
 * first factory that accepts a given source.
 */
package com.valsafen.android.internal.player

import android.content.Context
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.android.internal.rendering.ViewsHolder
import com.valsafen.android.internal.util.sortWithSafe
import java.util.concurrent.CopyOnWriteArrayList

internal class ContentPlayerFactoryRegistry {
    /**
     * Copy-on-write, so create iterates a snapshot even while register or unregister run.
     */
    private val factories = CopyOnWriteArrayList<ContentPlayerFactory>()

    internal fun create(source: SourceDescription, context: Context, viewsHolder: ViewsHolder, config: ValsaFenConfig,
               lifecycleManager: LifecycleManager, network: NetworkMonitor): ContentPlayer? {
        // Factories are asked in list order, and the first whose canPlaySource is true builds the
        // player; enum priorities compare by declaration order, so when both accept a source a
        // MEDIA3 factory wins over a MILLICAST one. Returns null when the list is empty or none
        // match.
        return factories.firstNotNullOfOrNull { if (it.canPlaySource(source)) it.createPlayer(context, viewsHolder, config, lifecycleManager, network) else null }
    }

    fun register(factory: ContentPlayerFactory) {
        factories.addIfAbsent(factory)
        sortWithSafe(factories, compareBy<ContentPlayerFactory> { it.priority })
    }

    fun unregister(factory: ContentPlayerFactory) {
        factories.remove(factory)
    }
}
