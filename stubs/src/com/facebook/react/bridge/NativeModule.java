// Stands in for React Native's NativeModule: a module known to JS by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
