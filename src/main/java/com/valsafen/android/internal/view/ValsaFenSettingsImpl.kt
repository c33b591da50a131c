package com.valsafen.android.internal.view

import com.valsafen.android.api.ValsaFenSettings

/** Background playback is off until the app allows it. */
class ValsaFenSettingsImpl : ValsaFenSettings {
    private var allowBackgroundPlayback = false

    override fun allowBackgroundPlayback(): Boolean = allowBackgroundPlayback

    override fun setAllowBackgroundPlayback(allow: Boolean) {
        allowBackgroundPlayback = allow
    }
}
