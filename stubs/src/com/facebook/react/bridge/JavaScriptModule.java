// Stands in for React Native's JavaScriptModule: marker of an interface implemented on the JS side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
