// Stands in for React Native's ReactActivityDelegate: on create it asks the ReactApplication for its
// ReactNativeHost and starts the named component on the host's (once built) instance.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        ReactNativeHost host = ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
        // Only records the name; no root view is attached.
        host.getReactInstanceManager().startComponent(mMainComponentName);
    }
}
