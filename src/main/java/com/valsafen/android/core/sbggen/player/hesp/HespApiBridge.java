/*
 * Implements the public HespApi by passing each call to a JavaScript object loaded from
 * player.bundle.js through the NativeScript runtime. Adding and removing listeners, setting
 * latency and going live are one-way calls with no result. The getters convert the JavaScript
 * result to the declared Java type. The Java object has no fields, so listeners and latency
 * configuration are held only on the JavaScript side.
 */
package com.valsafen.android.core.sbggen.player.hesp;

import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.hesp.HespLatencyConfiguration;
import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

import org.json.JSONObject;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class HespApiBridge implements NativeScriptHashCodeProvider, HespApi {
  public HespApiBridge() {
    super();

    // Links the object to its JavaScript implementation before any interface method can be called
    // on it.
    com.tns.Runtime.initInstance(this);
  }

  /**
   * Nothing is recorded on the Java side; the listener reference goes to JavaScript as the single
   * argument.
   */
  public void addEventListener(HespApi.EventListener listener) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = listener;
    com.tns.Runtime.callJSMethod(this, "addEventListener", void.class, args);
  }

  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  public void removeEventListener(HespApi.EventListener listener) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = listener;
    com.tns.Runtime.callJSMethod(this, "removeEventListener", void.class, args);
  }

  public void setLatency(HespLatencyConfiguration configuration) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = configuration;
    com.tns.Runtime.callJSMethod(this, "setLatency", void.class, args);
  }

  public void goLive() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    com.tns.Runtime.callJSMethod(this, "goLive", void.class, args);
  }

  public boolean isLive() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The boolean cast unboxes a Boolean, so a null result throws NullPointerException instead of
    // returning false.
    return (boolean)com.tns.Runtime.callJSMethod(this, "isLive", boolean.class, args);
  }

  public java.lang.Double getCurrentLatency() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The Double is boxed, so a null result reaches the caller unchanged.
    return (java.lang.Double)com.tns.Runtime.callJSMethod(this, "getCurrentLatency", java.lang.Double.class, args);
  }

  public java.lang.Double getCurrentServerLiveTime() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.Double)com.tns.Runtime.callJSMethod(this, "getCurrentServerLiveTime", java.lang.Double.class, args);
  }

  public HespLatencyConfiguration getLatency() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (HespLatencyConfiguration)com.tns.Runtime.callJSMethod(this, "getLatency", HespLatencyConfiguration.class, args);
  }

  public JSONObject getManifest() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The result is cast to org.json's JSONObject, and any other returned type throws
    // ClassCastException.
    return (JSONObject)com.tns.Runtime.callJSMethod(this, "getManifest", JSONObject.class, args);
  }
}
