/*
 * Completes a status request sent by CastPlaybackSession.refreshStatus by calling syncStatus,
 * whatever status the result carries.
 */
package com.valsafen.android.internal.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback

class StatusRequestCallback(private val session: CastPlaybackSession) :
    ResultCallback<Result> {

    override fun onResult(result: Result) {
        result as RemoteMediaClient.MediaChannelResult
        session.syncStatus()
    }
}
