// Stands in for React Native's DefaultReactActivityDelegate: the delegate with the new-architecture flag.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
    // fabricEnabled picks the renderer; this host renders nothing, so the flag changes nothing here.
    public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
    }
}
