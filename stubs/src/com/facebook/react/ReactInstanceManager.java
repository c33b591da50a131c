// Stands in for React Native's ReactInstanceManager: holds the application context, the native module
// registry built from the packages, and the components started on it (no JS bundle runs on this JVM).
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import com.facebook.react.bridge.NativeModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private final ReactApplicationContext mContext;
    private final NativeModuleRegistry mRegistry;
    private final List<String> mStartedComponents = new CopyOnWriteArrayList<>();

    ReactInstanceManager(Context appContext, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(appContext);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(mContext));
        }
        mRegistry = new NativeModuleRegistry(modules);
    }

    void startComponent(String componentName) {
        mStartedComponents.add(componentName);
    }

    public List<String> getStartedComponents() {
        return mStartedComponents;
    }

    /**
     * Non-null from construction here; React Native gives null until the context is built.
     */
    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    public NativeModuleRegistry getNativeModuleRegistry() {
        return mRegistry;
    }
}
