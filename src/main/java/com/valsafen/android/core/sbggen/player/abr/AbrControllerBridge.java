/*
 * Forwards every adaptive-bitrate setting and query of the player core's AbrControllerBridge
 * interface to a JavaScript object from player.bundle.js, using the NativeScript runtime. The
 * constructor binds the instance to that object. Each method then packs its arguments into an
 * Object array in parameter order and calls the JavaScript method of the same name, passing the
 * Java type the result is converted to. No state is kept on the Java side, so each getter reports
 * whatever the JavaScript side holds when it is called.
 */
package com.valsafen.android.core.sbggen.player.abr;

import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class AbrControllerBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.abr.AbrControllerBridge {
  public AbrControllerBridge() {
    super();

    // Binds this instance to its JavaScript counterpart, and every later callJSMethod on this
    // dispatches to that object.
    com.tns.Runtime.initInstance(this);
  }

  /**
   * Needed by NativeScriptHashCodeProvider; together with hashCode__super it gives the runtime
   * Object's identity-based equals and hashCode, bypassing any override.
   */
  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  /**
   * The two arguments reach JavaScript in this order, and value may be null here because it is a
   * boxed Integer.
   */
  public void setAbrStrategy(com.valsafen.android.core.player.abr.AbrControllerBridge.StrategyType strategyType, java.lang.Integer value) {
    java.lang.Object[] args = new java.lang.Object[2];
    args[0] = strategyType;
    args[1] = value;
    com.tns.Runtime.callJSMethod(this, "setAbrStrategy", void.class, args);
  }

  public void setBufferLookbackWindow(int lookbackWindow) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = lookbackWindow;
    com.tns.Runtime.callJSMethod(this, "setBufferLookbackWindow", void.class, args);
  }

  public void setTargetBuffer(int targetBuffer) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = targetBuffer;
    com.tns.Runtime.callJSMethod(this, "setTargetBuffer", void.class, args);
  }

  public int getBufferLookbackWindow() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The cast unboxes the returned Object as an Integer. A null result throws
    // NullPointerException instead of giving 0, and a result that is not an Integer throws
    // ClassCastException.
    return (int)com.tns.Runtime.callJSMethod(this, "getBufferLookbackWindow", int.class, args);
  }

  public int getInitialBandwidth() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getInitialBandwidth", int.class, args);
  }

  public int getTargetBuffer() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getTargetBuffer", int.class, args);
  }

  public java.lang.Integer getInitialBitrate() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // Unlike the int getters, this one returns a null result to the caller unchanged instead of
    // throwing.
    return (java.lang.Integer)com.tns.Runtime.callJSMethod(this, "getInitialBitrate", java.lang.Integer.class, args);
  }

  public com.valsafen.android.core.player.abr.AbrControllerBridge.StrategyType getStrategyType() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (com.valsafen.android.core.player.abr.AbrControllerBridge.StrategyType)com.tns.Runtime.callJSMethod(this, "getStrategyType", com.valsafen.android.core.player.abr.AbrControllerBridge.StrategyType.class, args);
  }
}
