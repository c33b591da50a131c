/*
 * Checks that ViewsHolder keeps exactly one rendering view in its container and passes that view's
 * surface to the current content player. The fake players record their calls, so each setSurface
 * argument can be read back. Swapping players moves the surface from the old player to the new
 * one, an audio-only player gets a black view instead, and a CUSTOM target request leaves the
 * default surface view in place.
 */
package com.valsafen.android.internal.rendering

import android.app.Application
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.view.Surface
import android.widget.FrameLayout
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.internal.audio.AudioOnlyContentPlayer
import com.valsafen.android.internal.player.fakeContentPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewsHolderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val container = FrameLayout(context)
    private val holder = ViewsHolder(context, container)

    /**
     * Gives the argument of the player's most recent setSurface call; last throws if setSurface
     * was never called.
     */
    private fun List<Pair<String, Any?>>.lastSurface() = last { it.first == "setSurface" }.second

    @Test
    fun handsTheCurrentViewsSurfaceToTheCurrentContentPlayer() {
        val firstCalls = mutableListOf<Pair<String, Any?>>()
        holder.setContentPlayer(fakeContentPlayer(firstCalls))
        // Size and aspect ratio are set before the texture view exists, and the view created next
        // still shows them.
        holder.setSize(640, 360)
        holder.setAspectRatio(AspectRatio.ASPECT_FILL)
        holder.setRenderingTarget(RenderingTarget.TEXTURE_VIEW)

        val textureView = container.getChildAt(0) as AspectRatioTextureView
        assertEquals(1, container.childCount)
        assertEquals(listOf(640, 360), listOf(textureView.contentWidth, textureView.contentHeight))
        assertEquals(AspectRatio.ASPECT_FILL, textureView.aspectRatio)
        // Robolectric never calls the listener itself, so the test signals an available texture by
        // hand, and that is what produces the surface.
        textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        val surface = firstCalls.lastSurface() as Surface

        val secondCalls = mutableListOf<Pair<String, Any?>>()
        holder.setContentPlayer(fakeContentPlayer(secondCalls))
        // The outgoing player is handed a null surface, while the incoming one receives the same
        // Surface object.
        assertNull(firstCalls.lastSurface())
        assertSame(surface, secondCalls.lastSurface())

        // The proxy implements AudioOnlyContentPlayer, which makes the holder replace the video
        // view with one black view and take the surface from the previous player.
        holder.setContentPlayer(fakeContentPlayer(mutableListOf(), AudioOnlyContentPlayer::class.java))
        assertNull(secondCalls.lastSurface())
        val blackView = container.getChildAt(0)
        assertEquals(1, container.childCount)
        assertEquals(Color.BLACK, (blackView.background as ColorDrawable).color)
    }

    @Test
    fun customTargetAskedThroughSetRenderingTargetIsIgnored() {
        holder.setRenderingTarget(RenderingTarget.CUSTOM)

        assertEquals(1, container.childCount)
        // The CUSTOM request is ignored, and the default AspectRatioSurfaceView stays as the only
        // child.
        assertTrue(container.getChildAt(0) is AspectRatioSurfaceView)
    }
}
