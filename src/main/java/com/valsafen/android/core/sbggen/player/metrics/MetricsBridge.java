/*
 * Reads playback metrics from a JavaScript object in player.bundle.js through the NativeScript
 * runtime: frame counts, bytes loaded, the bandwidth estimate and buffered segments. Each getter
 * is a call with no arguments whose result is cast to the declared type. getBufferedSegments
 * returns a second bridge object, so segment counts take a further round of calls on that object.
 */
package com.valsafen.android.core.sbggen.player.metrics;

import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class MetricsBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.player.metrics.MetricsBridge {
  public MetricsBridge() {
    super();

    com.tns.Runtime.initInstance(this);
  }

  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  public long getCorruptedVideoFrames() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // Primitive casts unbox, so a null result throws NullPointerException; the same holds for
    // every long and double getter in this class.
    return (long)com.tns.Runtime.callJSMethod(this, "getCorruptedVideoFrames", long.class, args);
  }

  public double getCurrentBandwidthEstimate() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (double)com.tns.Runtime.callJSMethod(this, "getCurrentBandwidthEstimate", double.class, args);
  }

  public long getDroppedVideoFrames() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (long)com.tns.Runtime.callJSMethod(this, "getDroppedVideoFrames", long.class, args);
  }

  public long getTotalBytesLoaded() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (long)com.tns.Runtime.callJSMethod(this, "getTotalBytesLoaded", long.class, args);
  }

  public long getTotalVideoFrames() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    return (long)com.tns.Runtime.callJSMethod(this, "getTotalVideoFrames", long.class, args);
  }

  public com.valsafen.android.core.player.metrics.BufferedSegmentsBridge getBufferedSegments() {
    java.lang.Object[] args = null;
    args = new java.lang.Object[0];
    // The result is typed as the BufferedSegmentsBridge interface. A new call is made each time
    // and nothing is cached.
    return (com.valsafen.android.core.player.metrics.BufferedSegmentsBridge)com.tns.Runtime.callJSMethod(this, "getBufferedSegments", com.valsafen.android.core.player.metrics.BufferedSegmentsBridge.class, args);
  }
}
