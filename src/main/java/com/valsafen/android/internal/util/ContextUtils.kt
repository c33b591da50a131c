package com.valsafen.android.internal.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity a view's context belongs to, looking through context wrappers; null outside an activity. */
internal fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
