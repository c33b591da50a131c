package com.valsafen.android.internal.cast

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback

/**
 * Syncs the new session handler once the first status request for it completes.
 */
internal class MediaStatusCallback(private val controller: ChromecastMediaController) :
    ResultCallback<Result> {

    override fun onResult(result: Result) {
        // Runs whether the request succeeded or failed; it does nothing when there is no session
        // handler.
        controller.sessionHandler?.syncStatus()
    }
}
