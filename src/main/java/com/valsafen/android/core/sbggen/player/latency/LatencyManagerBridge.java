/*
 * Gives Java access to the player core's latency-manager interface by forwarding each call by name
 * to a JavaScript object in player.bundle.js through the NativeScript runtime. setEnabled is the
 * only call that changes state. The other methods read state that lives entirely on the JavaScript
 * side, so two reads in a row can differ.
 */
package com.valsafen.android.core.sbggen.player.latency;

import com.valsafen.android.api.latency.LatencyConfiguration;
import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class LatencyManagerBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.latency.LatencyManagerBridge {
  public LatencyManagerBridge() {
    super();

    com.tns.Runtime.initInstance(this);
  }

  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  public void setEnabled(boolean enabled) {
    java.lang.Object[] args = new java.lang.Object[1];
    // The boolean is autoboxed to a Boolean to fit the Object argument array.
    args[0] = enabled;
    com.tns.Runtime.callJSMethod(this, "setEnabled", void.class, args);
  }

  public boolean isEnabled() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // Casting to boolean unboxes a Boolean, so a null result throws NullPointerException.
    return (boolean)com.tns.Runtime.callJSMethod(this, "isEnabled", boolean.class, args);
  }

  public boolean isMonitoringLivePlayback() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (boolean)com.tns.Runtime.callJSMethod(this, "isMonitoringLivePlayback", boolean.class, args);
  }

  public java.lang.Double getCurrentLatency() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // A null Double is returned unchanged, unlike the boolean getters.
    return (java.lang.Double)com.tns.Runtime.callJSMethod(this, "getCurrentLatency", java.lang.Double.class, args);
  }

  public LatencyConfiguration getCurrentLatencyConfiguration() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (LatencyConfiguration)com.tns.Runtime.callJSMethod(this, "getCurrentLatencyConfiguration", LatencyConfiguration.class, args);
  }
}
