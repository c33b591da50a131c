package com.valsafen.android.internal.stream

import android.os.Looper

/** Throws unless called on the Android main thread. */
fun assertMainThread() {
    // check throws IllegalStateException with this message.
    check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main thread" }
}
