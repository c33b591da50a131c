package com.valsafen.mediacodec.util;

import com.valsafen.android.internal.util.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Pending callbacks to the caller, by id. Each is answered once (null means success) and then
 * forgotten; unknown or spent ids, such as 0, are ignored.
 */
public class SharedCallbackHelper {
    private static final SharedCallbackHelper INSTANCE = new SharedCallbackHelper();
    private final Map<Integer, ResultCallback<String>> pending = new HashMap<>();
    /**
     * Starts at 1, so 0 is never issued and callback(0, …) does nothing.
     */
    private int nextId = 1;

    public static SharedCallbackHelper getSharedListenerHelper() {
        return INSTANCE;
    }

    /** Keeps the callback and returns its id, never 0. */
    public synchronized int register(ResultCallback<String> callback) {
        int id = nextId++;
        pending.put(id, callback);
        return id;
    }

    public void callback(int id, String error) {
        ResultCallback<String> callback;
        synchronized (this) {
            // Removed under the lock so a second call with the same id finds nothing. The callback
            // then runs outside the lock.
            callback = pending.remove(id);
        }
        if (callback != null) {
            callback.onResult(error);
        }
    }
}
