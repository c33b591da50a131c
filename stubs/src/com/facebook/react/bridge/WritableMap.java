// Stands in for React Native's WritableMap: a map native code fills for JS.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);
}
