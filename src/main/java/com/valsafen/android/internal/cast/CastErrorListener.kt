/*
 * Callback through which cast failures are passed on to whoever handles them.
 */
package com.valsafen.android.internal.cast

import com.valsafen.android.api.cast.chromecast.CastError

interface CastErrorListener {

    fun onCastError(error: CastError)

}
