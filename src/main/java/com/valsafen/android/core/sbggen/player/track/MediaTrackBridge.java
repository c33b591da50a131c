/*
 * Controls a single media track through a JavaScript object from player.bundle.js, which the
 * NativeScript runtime binds in the constructor. The setters send their argument to the JavaScript
 * method of the same name; they enable the track, choose target qualities and register a listener.
 * The getters read back the track's identity, kind and language, and its qualities as
 * QualityBridge objects. The target quality can be set as one quality or as a list and reset with
 * clearTargetQuality, but getTargetQuality always returns a list.
 */
package com.valsafen.android.core.sbggen.player.track;

import com.valsafen.android.core.player.track.QualityBridge;
import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class MediaTrackBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.MediaTrackBridge {
  public MediaTrackBridge() {
    super();

    // Must complete before any callJSMethod on this, because dispatch goes to the JavaScript
    // object bound here.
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
    // The boolean is autoboxed to Boolean for the Object array.
    args[0] = enabled;
    com.tns.Runtime.callJSMethod(this, "setEnabled", void.class, args);
  }

  public void setEventsListener(com.valsafen.android.core.player.track.MediaTrackBridge.EventsListener listener) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = listener;
    com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
  }

  /**
   * The List itself is passed as the single argument; its elements are not spread out.
   */
  public void setTargetQualities(java.util.List<QualityBridge> qualities) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = qualities;
    com.tns.Runtime.callJSMethod(this, "setTargetQualities", void.class, args);
  }

  /**
   * Sends one quality, but getTargetQuality still returns a List.
   */
  public void setTargetQuality(QualityBridge quality) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = quality;
    com.tns.Runtime.callJSMethod(this, "setTargetQuality", void.class, args);
  }

  /**
   * Takes no arguments; the JavaScript side decides how this affects the target chosen by
   * setTargetQuality or setTargetQualities.
   */
  public void clearTargetQuality() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    com.tns.Runtime.callJSMethod(this, "clearTargetQuality", void.class, args);
  }

  public boolean getEnabled() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // Unboxing cast, so a null result throws NullPointerException instead of returning false.
    return (boolean)com.tns.Runtime.callJSMethod(this, "getEnabled", boolean.class, args);
  }

  public int getUid() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (int)com.tns.Runtime.callJSMethod(this, "getUid", int.class, args);
  }

  public QualityBridge getActiveQuality() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // A null result is returned as is.
    return (QualityBridge)com.tns.Runtime.callJSMethod(this, "getActiveQuality", QualityBridge.class, args);
  }

  public java.lang.String getId() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getId", java.lang.String.class, args);
  }

  public java.lang.String getKind() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getKind", java.lang.String.class, args);
  }

  public java.lang.String getLabel() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getLabel", java.lang.String.class, args);
  }

  public java.lang.String getLanguage() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (java.lang.String)com.tns.Runtime.callJSMethod(this, "getLanguage", java.lang.String.class, args);
  }

  public java.util.List<QualityBridge> getQualities() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // At runtime only the raw List class is checked. The cast to List<QualityBridge> is unchecked,
    // so an element of another type fails only when it is read as a QualityBridge.
    return (java.util.List<QualityBridge>)com.tns.Runtime.callJSMethod(this, "getQualities", java.util.List.class, args);
  }

  public java.util.List<QualityBridge> getTargetQuality() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // Returns a List even though the name is singular, and it is cast in the same unchecked way as
    // getQualities.
    return (java.util.List<QualityBridge>)com.tns.Runtime.callJSMethod(this, "getTargetQuality", java.util.List.class, args);
  }
}
