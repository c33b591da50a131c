/*
 * Defines the full internal player contract: on top of BasicContentPlayer it dispatches
 * PlayerEvent values, exposes audio, text and video track lists, and takes integrations plus
 * either a rendering target or a caller-supplied surface.
 */
package com.valsafen.android.internal.player

import android.view.Surface
import com.valsafen.android.api.Integration
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.event.player.PlayerEvent
import com.valsafen.android.api.player.RenderingTarget
import com.valsafen.android.core.player.BasicContentPlayer
import com.valsafen.android.internal.event.EventDispatcherWithAll
import com.valsafen.android.internal.mediatrack.AudioTrackList
import com.valsafen.android.internal.mediatrack.VideoTrackList
import com.valsafen.android.internal.texttrack.TextTrackList

/**
 * Content player that also dispatches player events and exposes tracks, integrations and rendering targets.
 */
internal interface ContentPlayer: BasicContentPlayer, EventDispatcherWithAll<PlayerEvent<*>> {
    fun isInvalid(): Boolean
    fun setRenderingTarget(renderingTarget: RenderingTarget?)
    /**
     * Takes a caller-supplied surface together with its width and height; RenderingTarget has a
     * CUSTOM value for this case, which ViewsHolder.setRenderingTarget refuses.
     */
    fun setCustomSurface(surface: Surface?, width: Int, height: Int)
    fun getAudioTracks(): AudioTrackList
    fun getTextTracks(): TextTrackList
    fun getVideoTracks(): VideoTrackList
    fun addIntegration(integration: Integration)
    fun removeIntegration(integration: Integration)
    fun invalidatePlayer(exception: ValsaFenException)
}
