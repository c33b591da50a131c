/*
 * Gives indexed access to a list of media tracks held by a JavaScript object in player.bundle.js.
 * getLength and getItem are forwarded through the NativeScript runtime, and each item comes back
 * as a MediaTrackBridge.
 */
package com.valsafen.android.core.sbggen.player.track;

import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class MediaTrackListBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.MediaTrackListBridge {
  public MediaTrackListBridge() {
    super();

    com.tns.Runtime.initInstance(this);
  }

  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public com.valsafen.android.core.player.track.MediaTrackBridge getItem(int index) {
    java.lang.Object[] args = new java.lang.Object[1];
    // The index is passed to JavaScript without a range check, so what happens for values outside
    // zero to getLength() minus one depends on the JavaScript side.
    args[0] = index;
    return (com.valsafen.android.core.player.track.MediaTrackBridge)com.tns.Runtime.callJSMethod(this, "getItem", com.valsafen.android.core.player.track.MediaTrackBridge.class, args);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  /**
   * Sends the listener as the only argument; nothing is kept in Java.
   */
  public void setEventsListener(com.valsafen.android.core.player.track.MediaTrackListBridge.EventsListener listener) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = listener;
    com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
  }

  public int getLength() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The length is read again on every call and never cached here. A null result throws
    // NullPointerException on unboxing.
    return (int)com.tns.Runtime.callJSMethod(this, "getLength", int.class, args);
  }
}
