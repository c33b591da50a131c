package com.valsafen.android.internal.stream;

import android.util.Log;

/** Log output of the playback engine. */
public final class SurfaceEvents {
    /**
     * Only static methods, so never instantiated.
     */
    private SurfaceEvents() {
    }

    /**
     * Writes at info level through android.util.Log.
     */
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
