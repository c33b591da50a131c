/*
 * Starts the app's React Native host with a single package and, when the application is created,
 * installs a custom decoder selection built on that same package object.
 */
package tv.mta.apps.muslimtv;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.valsafen.android.api.settings.DecoderSelectionHelper;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    // One instance: the decoder hook reads the module that React Native creates through it.
    private final MainAppPackage mainAppPackage = new MainAppPackage();

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The same object handed to the decoder hook in onCreate, so both see the module
            // stored in its field.
            return Collections.<ReactPackage>singletonList(mainAppPackage);
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Gets the package rather than a module, because the package's module field stays null
        // until React Native calls createNativeModules; runs after super.onCreate().
        DecoderSelectionHelper.setInstance(new ValsaFenCustomDecoder(mainAppPackage));
    }
}
