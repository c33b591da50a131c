/*
 * Checks how ContentPlayerFactoryRegistry picks a factory. Test factories accept a source only
 * when its first entry has the factory's type, and each returns its own fixed player, so
 * assertSame shows which factory built the result. The test registers one factory twice, asks for
 * HLS, DASH and MP4 players, and then unregisters factories to watch the choice fall back and
 * finally disappear.
 */
package com.valsafen.android.internal.player

import android.app.Application
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.internal.lifecycle.LifecycleManager
import com.valsafen.android.internal.network.NetworkMonitor
import com.valsafen.android.internal.rendering.ViewsHolder
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentPlayerFactoryRegistryTest {
    /**
     * createPlayer ignores all its arguments and returns the same proxy player every time, so a
     * returned player identifies its factory.
     */
    private class Factory(override val priority: ContentPlayerFactory.Priority, private val type: SourceType) : ContentPlayerFactory {
        val player = fakeContentPlayer(mutableListOf())
        override fun canPlaySource(source: SourceDescription) = source.sources[0].type == type
        override fun createPlayer(context: android.content.Context, viewsHolder: ViewsHolder?, config: ValsaFenConfig?,
                                  lifecycleManager: LifecycleManager?, network: NetworkMonitor?) = player
    }

    @Test
    fun firstFactoryInPriorityOrderThatPlaysTheSourceBuildsThePlayer() {
        val context = RuntimeEnvironment.getApplication()
        val registry = ContentPlayerFactoryRegistry()
        val millicastHls = Factory(ContentPlayerFactory.Priority.MILLICAST, SourceType.HLS)
        val media3Hls = Factory(ContentPlayerFactory.Priority.MEDIA3, SourceType.HLS)
        val media3Dash = Factory(ContentPlayerFactory.Priority.MEDIA3, SourceType.DASH)
        registry.register(millicastHls)
        registry.register(media3Hls)
        registry.register(millicastHls)
        registry.register(media3Dash)
        // Builds a one-source description of the given type, along with real collaborators for the
        // registry to pass on.
        fun create(type: SourceType) = registry.create(SourceDescription(TypedSource("https://example.com/a", type)), context,
            ViewsHolder(context, FrameLayout(context)), ValsaFenConfig(null), LifecycleManager(), NetworkMonitor(context))

        // Both HLS factories accept the source, yet the MEDIA3 one wins even though the MILLICAST
        // one was registered first, so priority decides and registration order does not.
        assertSame(media3Hls.player, create(SourceType.HLS))
        assertSame(media3Dash.player, create(SourceType.DASH))
        // When no factory accepts the source, create returns null rather than throwing.
        assertNull(create(SourceType.MP4))
        registry.unregister(media3Hls)
        assertSame(millicastHls.player, create(SourceType.HLS))
        registry.unregister(millicastHls)
        // millicastHls was registered twice, yet one unregister is enough to leave no HLS factory.
        assertNull(create(SourceType.HLS))
    }
}
