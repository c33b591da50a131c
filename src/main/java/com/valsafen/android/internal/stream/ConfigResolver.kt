package com.valsafen.android.internal.stream

import android.content.Context
import android.util.AttributeSet
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.pip.PiPConfiguration

/** Merges the config a view is built with and its XML attributes into the config its parts read. */
object ConfigResolver {
    /**
     * The namespace that app: attributes in layouts use.
     */
    private const val APP_NAMESPACE = "http://schemas.android.com/apk/res-auto"

    /**
     * Values in the config object win; `app:pip="true"` in the layout turns PiP on when the config
     * gives no PiP configuration. Never null.
     */
    @JvmStatic
    fun getConfig(context: Context, config: ValsaFenConfig?, attributes: AttributeSet?): ValsaFenConfig {
        // The result is built from the PiP configuration alone.
        val pipConfiguration = config?.pipConfiguration
            ?: if (attributes?.getAttributeBooleanValue(APP_NAMESPACE, "pip", false) == true) PiPConfiguration() else null
        return ValsaFenConfig(pipConfiguration)
    }
}
