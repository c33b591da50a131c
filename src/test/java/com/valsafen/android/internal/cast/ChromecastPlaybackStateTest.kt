/*
 * Tests ChromecastPlaybackState against a dispatcher made with java.lang.reflect.Proxy. The proxy
 * writes every call as its method name, plus its arguments in parentheses when there are any.
 * heard() returns that log and clears it, so each assertion sees only the calls made since the
 * previous check.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.MediaStatus
import com.valsafen.android.api.player.ReadyState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class ChromecastPlaybackStateTest {
    private val calls = mutableListOf<String>()
    /**
     * Every dispatcher call returns null from the proxy after it is logged.
     */
    private val state = ChromecastPlaybackState(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChromecastEventsDispatcher::class.java)) { _, method, args ->
            calls.add(method.name + (args?.joinToString(",", "(", ")") ?: ""))
            null
        } as ChromecastEventsDispatcher
    )

    private fun heard(): List<String> = calls.toList().also { calls.clear() }

    @Test
    fun readyStateThresholdsFireOnlyOnTheWayUp() {
        state.setReadyState(ReadyState.HAVE_ENOUGH_DATA)
        assertEquals(listOf("onReadyStateChange(HAVE_ENOUGH_DATA)", "onLoadedMetadata", "onLoadedData", "onCanPlay", "onCanPlayThrough"), heard())
        state.setReadyState(ReadyState.HAVE_METADATA)
        state.setReadyState(ReadyState.HAVE_METADATA)
        assertEquals(listOf("onReadyStateChange(HAVE_METADATA)"), heard())
        state.setReadyState(ReadyState.HAVE_FUTURE_DATA)
        assertEquals(listOf("onReadyStateChange(HAVE_FUTURE_DATA)", "onLoadedData", "onCanPlay"), heard())
    }

    @Test
    fun receiverPlayerStatesBecomePlayerEvents() {
        // LOADING gives HAVE_METADATA plus onWaiting. PLAYING gives HAVE_ENOUGH_DATA plus
        // onPlaying, and a repeated PLAYING is silent. PAUSED drops to HAVE_FUTURE_DATA with
        // onPause, IDLE/FINISHED gives only onEnded, and IDLE/ERROR gives HAVE_NOTHING with
        // onError.
        state.updatePlayerState(MediaStatus.PLAYER_STATE_LOADING, MediaStatus.IDLE_REASON_NONE)
        assertEquals(listOf("onReadyStateChange(HAVE_METADATA)", "onLoadedMetadata", "onWaiting"), heard())
        state.updatePlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE)
        state.updatePlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE)
        assertEquals(listOf("onReadyStateChange(HAVE_ENOUGH_DATA)", "onLoadedData", "onCanPlay", "onCanPlayThrough", "onPlaying"), heard())
        state.updatePlayerState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE)
        assertEquals(listOf("onReadyStateChange(HAVE_FUTURE_DATA)", "onPause"), heard())
        state.updatePlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED)
        assertEquals(listOf("onEnded"), heard())
        assertTrue(state.isEnded())
        // Leaving IDLE forgets the reason: finishing again after playing sends a second ENDED.
        state.updatePlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE)
        assertFalse(state.isEnded())
        heard()
        state.updatePlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED)
        assertEquals(listOf("onEnded"), heard())
        state.updatePlayerState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE)
        state.updatePlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR)
        assertEquals(listOf("onReadyStateChange(HAVE_METADATA)", "onWaiting", "onReadyStateChange(HAVE_NOTHING)", "onError"), heard())
    }

    @Test
    fun rateProgressAndSeekSendEventsOnChangesOnly() {
        state.setPlaybackRate(1.0)
        state.setPlaybackRate(1.0)
        state.updateProgress(1500, 60000)
        state.updateProgress(1750, 60000)
        assertEquals(listOf("onRateChange(1.0)", "onProgress(1.5)", "onDurationChange(60.0)", "onProgress(1.75)"), heard())
        state.startSeek()
        assertTrue(state.isSeeking())
        state.onSeekResult(false)
        assertFalse(state.isSeeking())
        state.startSeek()
        state.onSeekResult(true)
        assertEquals(listOf("onSeeking", "onSeeking", "onSeeked"), heard())
    }
}
