/*
 * Represents one video quality by forwarding each call to a JavaScript object in player.bundle.js
 * through the NativeScript runtime. It has the bandwidth, codec, label and name getters that the
 * audio quality bridge also has. It also reads width, height, frame rate and first frame. All of
 * these are fetched on each call, with no fields on the Java side.
 */
package com.valsafen.android.core.sbggen.player.track;

import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class VideoQualityBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.VideoQualityBridge {
  public VideoQualityBridge() {
    super();

    // Binds this instance to its JavaScript counterpart so that later calls have a target.
    com.tns.Runtime.initInstance(this);
  }

  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  /**
   * Sent as the only argument; nothing is kept in Java.
   */
  public void setEventsListener(com.valsafen.android.core.player.track.VideoQualityBridge.EventsListener listener) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = listener;
    com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
  }

  public void destroy() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // No Java state is released; the method only calls the JavaScript destroy.
    com.tns.Runtime.callJSMethod(this, "destroy", void.class, args);
  }

  public boolean getAvailable() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (boolean)com.tns.Runtime.callJSMethod(this, "getAvailable", boolean.class, args);
  }

  public int getAverageBandwidth() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getAverageBandwidth", int.class, args);
  }

  public int getBandwidth() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getBandwidth", int.class, args);
  }

  public double getFirstFrame() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The double cast unboxes a Double. A null result throws NullPointerException, and a value
    // returned as another number type throws ClassCastException; getFrameRate does the same.
    return (double)com.tns.Runtime.callJSMethod(this, "getFirstFrame", double.class, args);
  }

  public double getFrameRate() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (double)com.tns.Runtime.callJSMethod(this, "getFrameRate", double.class, args);
  }

  public int getHeight() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The int getters for width, height, bandwidth, average bandwidth and uid follow the same
    // unboxing rule.
    return (int)com.tns.Runtime.callJSMethod(this, "getHeight", int.class, args);
  }

  public int getUid() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getUid", int.class, args);
  }

  public int getWidth() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getWidth", int.class, args);
  }

  public java.lang.String getCodecs() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // Strings are cast as is, so a null reaches the caller; the same holds for getId, getLabel and
    // getName.
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getCodecs", java.lang.String.class, args);
  }

  public java.lang.String getId() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getId", java.lang.String.class, args);
  }

  public java.lang.String getLabel() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getLabel", java.lang.String.class, args);
  }

  public java.lang.String getName() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getName", java.lang.String.class, args);
  }
}
