/*
 * Completes the asynchronous seek started by CastPlaybackSession.seek, reporting whether the
 * receiver's result status succeeded to the session's shared playback state.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback

class SeekResultCallback(private val session: CastPlaybackSession) :
    ResultCallback<Result> {

    override fun onResult(result: Result) {
        result as RemoteMediaClient.MediaChannelResult
        session.playerState.onSeekResult(result.status.isSuccess)
    }
}
