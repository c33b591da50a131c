// Stands in for React Native's ReactApplicationContext: the app context plus the JS side's device event
// emitter, which hands each event to the JS listeners registered for its name (from any thread).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<String, List<Callback>> mJsListeners = new ConcurrentHashMap<>();
    /**
     * Runs listeners at once on the caller's thread; React Native queues them for JS.
     */
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter = (eventName, data) -> {
        for (Callback listener : mJsListeners.getOrDefault(eventName, Collections.emptyList())) {
            listener.invoke(data);
        }
    };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(mEventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    /** The JS side's DeviceEventEmitter.addListener(eventName, listener). */
    public void addJSEventListener(String eventName, Callback listener) {
        mJsListeners.computeIfAbsent(eventName, name -> new CopyOnWriteArrayList<>()).add(listener);
    }
}
