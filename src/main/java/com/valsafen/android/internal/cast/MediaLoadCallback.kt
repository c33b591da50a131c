package com.valsafen.android.internal.cast

import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.valsafen.android.api.cast.chromecast.CastError
import com.valsafen.android.api.cast.chromecast.ErrorCode

/**
 * Reports a failed load as a cast error and as an idle-with-error receiver state; a successful
 * load needs nothing here, since its status arrives through the client callback.
 */
internal class MediaLoadCallback(private val controller: ChromecastMediaController) :
    ResultCallback<Result> {

    override fun onResult(result: Result) {
        val status = result.status
        // A successful load is left to the client callback that delivers its status.
        if (status.isSuccess) return
        // The status code is turned into its readable name for the error message.
        val error = CastError(ErrorCode.LOAD_MEDIA_FAILED, CastStatusCodes.getStatusCodeString(status.statusCode))
        controller.getErrorListener().onCastError(error)
        // The error is reported first, then the receiver state becomes idle with reason error.
        controller.playerState().updatePlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR)
    }
}
