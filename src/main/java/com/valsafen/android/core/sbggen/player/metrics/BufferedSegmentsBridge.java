/*
 * Reports how many audio and video segments are buffered by asking a JavaScript object from
 * player.bundle.js through the NativeScript runtime. MetricsBridge.getBufferedSegments returns the
 * interface this class implements.
 */
package com.valsafen.android.core.sbggen.player.metrics;

import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class BufferedSegmentsBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.metrics.BufferedSegmentsBridge {
  public BufferedSegmentsBridge() {
    super();

    com.tns.Runtime.initInstance(this);
  }

  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  public long getAmountOfBufferedAudioSegments() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The long cast unboxes a Long. A null result throws instead of giving 0, and so does a number
    // returned as another boxed type; the video getter below behaves the same way.
    return (long)com.tns.Runtime.callJSMethod(this, "getAmountOfBufferedAudioSegments", long.class, args);
  }

  public long getAmountOfBufferedVideoSegments() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (long)com.tns.Runtime.callJSMethod(this, "getAmountOfBufferedVideoSegments", long.class, args);
  }
}
