/*
 * Creates the app's native module each time React Native asks this package for its modules, and
 * keeps the latest one where holders of the package can read it.
 */
package tv.mta.apps.muslimtv;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers AppNativeModule with React Native and keeps it for ValsaFenCustomDecoder.
 */
public class MainAppPackage implements ReactPackage {
    /**
     * Null until createNativeModules first runs, and replaced on each later call; volatile so
     * readers on other threads see each new module.
     */
    public volatile AppNativeModule appNativeModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        appNativeModule = new AppNativeModule(reactContext);
        return Collections.<NativeModule>singletonList(appNativeModule);
    }
}
