/*
 * Owns the view that shows video inside the player container and keeps the current output Surface
 * in step with it. createAspectRatioView builds a SurfaceView, TextureView or custom view and
 * registers this holder for its surface callbacks, which store the surface and pass it to the
 * current content player. Switching targets builds a new view, unhooks the old one, copies its
 * settings and swaps it in. Player and surface may arrive in either order, and whichever comes
 * second completes the link.
 */
package com.valsafen.android.internal.rendering

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.valsafen.android.api.player.AspectRatio
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.core.player.BasicContentPlayer
import com.valsafen.android.internal.audio.AudioOnlyContentPlayer
import com.valsafen.android.internal.view.AspectRatioView

internal class ViewsHolder(
    private val context: Context,
    private val contentPlayerContainer: FrameLayout
) : TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    /**
     * Starts as SURFACE_VIEW, so the first surface arrives through surfaceCreated.
     */
    private var renderingTarget = RenderingTarget.SURFACE_VIEW
    private var aspectRatioView: AspectRatioView
    /**
     * Latest usable surface, null between destroy and create; a player set later receives it at
     * once.
     */
    private var surface: Surface? = null
    private var contentPlayer: BasicContentPlayer? = null

    init {
        aspectRatioView = createAspectRatioView(context, renderingTarget)
        contentPlayerContainer.addView(aspectRatioView.view)
    }

    fun addView(view: View) {
        contentPlayerContainer.addView(view)
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // The wrapping Surface is kept so onSurfaceTextureDestroyed can release it.
        val newSurface = Surface(surfaceTexture)
        surface = newSurface
        contentPlayer?.setSurface(newSurface)
    }

    /**
     * Returning true tells the TextureView that it may release the SurfaceTexture itself; the
     * player is detached first so it stops drawing into it, and the Surface made from it is
     * released.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        val oldSurface = surface
        surface = null
        contentPlayer?.setSurface(null)
        oldSurface?.release()
        return true
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    fun removeView(view: View) {
        contentPlayerContainer.removeView(view)
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        if (aspectRatioView.aspectRatio == aspectRatio) return
        aspectRatioView.aspectRatio = aspectRatio
    }

    fun setRenderingTarget(renderingTarget: RenderingTarget) {
        if (this.renderingTarget == renderingTarget) return
        // CUSTOM is refused here because it needs a surface and a size, which only
        // setCustomSurface supplies.
        if (renderingTarget === RenderingTarget.CUSTOM) {
            Log.w("THEO_RenderingTarget", "IGNORE: Setting RenderingTarget to CUSTOM can only be done by calling `Player#setCustomSurface(Surface surface, int width, int height)`.")
            return
        }
        switchRenderingTarget(renderingTarget)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // This surface belongs to the SurfaceView's holder; surfaceDestroyed just drops the
        // reference without releasing it.
        surface = holder.surface
        contentPlayer?.setSurface(surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surface = null
        contentPlayer?.setSurface(null)
    }

    fun getSurface(): Surface? = surface

    fun setContentPlayer(player: BasicContentPlayer?) {
        // Detaches the outgoing player first so it stops drawing before the new player takes the
        // same surface.
        contentPlayer?.setSurface(null)
        if (player is AudioOnlyContentPlayer) {
            // This player draws on no surface: a black view takes the place of the rendering view.
            detachViewCallbacks(aspectRatioView)
            surface = null
            contentPlayer = player
            val replacingView = FrameLayout(context)
            replacingView.setBackgroundColor(Color.BLACK)
            replaceView(aspectRatioView.view, replacingView)
        } else {
            contentPlayer = player
            contentPlayer?.setSurface(surface)
        }
    }

    fun setCustomSurface(surface: Surface?, width: Int, height: Int) {
        // Always rebuilds the view, even when already CUSTOM; that branch of createAspectRatioView
        // returns an AspectRatioCustomView, which the next line casts to.
        switchRenderingTarget(RenderingTarget.CUSTOM)
        (aspectRatioView as AspectRatioCustomView).setViewSize(width, height)
        this.surface = surface
        contentPlayer?.setSurface(surface)
    }

    /**
     * Carries content size and aspect ratio across a target switch so the new view sizes the video
     * as the old one did.
     */
    fun copyViewSettings(src: AspectRatioView, dst: AspectRatioView) {
        dst.setContentSize(src.contentWidth, src.contentHeight)
        dst.aspectRatio = src.aspectRatio
    }

    fun setSize(width: Int, height: Int) {
        // Skips repeated sizes: setSize(1920, 1080) twice changes the view only once.
        if (aspectRatioView.contentWidth == width && aspectRatioView.contentHeight == height) return
        aspectRatioView.setContentSize(width, height)
    }

    /**
     * Reports the view's own size, not the content size given to setSize.
     */
    val width: Int
        get() = aspectRatioView.viewWidth
    val height: Int
        get() = aspectRatioView.viewHeight

    fun clearSurface() {
        // Does nothing while no surface is held.
        surface?.also { SurfaceCleaner().clean(it) }
    }

    fun detachViewCallbacks(view: AspectRatioView) {
        if (view is AspectRatioTextureView) {
            view.surfaceTextureListener = null
        } else if (view is AspectRatioSurfaceView) {
            view.holder.removeCallback(this)
        }
    }

    fun switchRenderingTarget(target: RenderingTarget) {
        val newView = createAspectRatioView(context, target)
        // Callbacks are detached before the old view leaves the container, so its destroy callback
        // cannot clear the surface or detach the player during the swap.
        detachViewCallbacks(aspectRatioView)
        copyViewSettings(aspectRatioView, newView)
        replaceView(aspectRatioView.view, newView.view)
        renderingTarget = target
        aspectRatioView = newView
    }

    fun replaceView(oldView: View?, newView: View?) {
        if (oldView != null) {
            contentPlayerContainer.removeView(oldView)
        }
        if (newView != null) {
            contentPlayerContainer.addView(newView)
        }
        // Asks the container to lay out and redraw after the swap.
        contentPlayerContainer.requestLayout()
        contentPlayerContainer.invalidate()
    }

    fun createAspectRatioView(context: Context, target: RenderingTarget): AspectRatioView {
        return when (target) {
            RenderingTarget.TEXTURE_VIEW -> {
                val textureView = AspectRatioTextureView(context)
                textureView.surfaceTextureListener = this
                textureView
            }

            RenderingTarget.SURFACE_VIEW -> {
                val surfaceView = AspectRatioSurfaceView(context)
                surfaceView.holder.addCallback(this)
                surfaceView
            }

            // A custom view has no surface callbacks; its surface comes only from
            // setCustomSurface.
            RenderingTarget.CUSTOM -> AspectRatioCustomView()
        }
    }
}
