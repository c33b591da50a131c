/*
 * Represents one audio quality of a track by forwarding every query, the listener call and destroy
 * to a JavaScript object from player.bundle.js through the NativeScript runtime. Attributes such
 * as bandwidth, codecs, labels and the sampling-rate bounds are read on each call, not stored, so
 * they always match what the JavaScript side reports. The Java object holds no state of its own.
 */
package com.valsafen.android.core.sbggen.player.track;

import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class AudioQualityBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.AudioQualityBridge {
  public AudioQualityBridge() {
    super();

    com.tns.Runtime.initInstance(this);
  }

  public boolean equals__super(java.lang.Object other) {
    // Gives the runtime Object's identity equality, bypassing any override.
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  /**
   * Takes one listener instead of adding to a list; the JavaScript side decides whether a later
   * call replaces an earlier one.
   */
  public void setEventsListener(com.valsafen.android.core.player.track.AudioQualityBridge.EventsListener listener) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = listener;
    com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
  }

  /**
   * Nothing on the Java side is cleared. The object can still be called afterwards, and any later
   * result comes from the JavaScript side.
   */
  public void destroy() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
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
    // The int cast unboxes the result. A null throws NullPointerException and a number that is not
    // an Integer throws ClassCastException, as in getBandwidth and getUid.
    return (int)com.tns.Runtime.callJSMethod(this, "getAverageBandwidth", int.class, args);
  }

  public int getBandwidth() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getBandwidth", int.class, args);
  }

  public int getUid() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getUid", int.class, args);
  }

  /**
   * String results are cast directly, so a null is returned unchanged.
   */
  public java.lang.String getCodecs() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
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

  public java.lang.Long getMaxAudioSamplingRate() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The Long is boxed, so a null result is passed to the caller instead of throwing;
    // getMinAudioSamplingRate behaves the same way.
    return (java.lang.Long)com.tns.Runtime.callJSMethod(this, "getMaxAudioSamplingRate", java.lang.Long.class, args);
  }

  public java.lang.Long getMinAudioSamplingRate() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.Long)com.tns.Runtime.callJSMethod(this, "getMinAudioSamplingRate", java.lang.Long.class, args);
  }

  public java.lang.String getName() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getName", java.lang.String.class, args);
  }
}
