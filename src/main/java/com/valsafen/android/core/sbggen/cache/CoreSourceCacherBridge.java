package com.valsafen.android.core.sbggen.cache;

import com.tns.JavaScriptImplementation;
import com.tns.NativeScriptHashCodeProvider;

/**
 * Java side of the JS core's source cacher from player.bundle.js; every method only packs its
 * arguments and forwards them by name through the NativeScript runtime.
 */
@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class CoreSourceCacherBridge implements NativeScriptHashCodeProvider, com.valsafen.android.core.cache.SourceCacher {
  public CoreSourceCacherBridge() {
    super();

    com.tns.Runtime.initInstance(this);
  }

  public boolean equals__super(java.lang.Object other) {
    return super.equals(other);
  }

  public int hashCode__super() {
    return super.hashCode();
  }

  public void init(java.lang.String id, com.valsafen.android.api.source.SourceDescription source, com.valsafen.android.api.cache.CachingParameters parameters, com.valsafen.android.core.jsenv.http.HttpClientBridge httpClientBridge, com.valsafen.mediacodec.bridge.MediaControllerFactory mediaControllerFactory) {
    java.lang.Object[] args = new java.lang.Object[5];
    args[0] = id;
    args[1] = source;
    args[2] = parameters;
    args[3] = httpClientBridge;
    args[4] = mediaControllerFactory;
    com.tns.Runtime.callJSMethod(this, "init", void.class, args);
  }

  public void setEventsListener(com.valsafen.android.core.cache.SourceCacher.EventsListener listener) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = listener;
    com.tns.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
  }

  public void start() {
    java.lang.Object[] args = new java.lang.Object[0];
    com.tns.Runtime.callJSMethod(this, "start", void.class, args);
  }

  public void pause() {
    java.lang.Object[] args = new java.lang.Object[0];
    com.tns.Runtime.callJSMethod(this, "pause", void.class, args);
  }

  public void removeFiles() {
    java.lang.Object[] args = new java.lang.Object[0];
    com.tns.Runtime.callJSMethod(this, "removeFiles", void.class, args);
  }

  public void removeAll() {
    java.lang.Object[] args = new java.lang.Object[0];
    com.tns.Runtime.callJSMethod(this, "removeAll", void.class, args);
  }

  public void renew(com.valsafen.android.api.source.drm.DRMConfiguration drmConfiguration) {
    java.lang.Object[] args = new java.lang.Object[1];
    args[0] = drmConfiguration;
    com.tns.Runtime.callJSMethod(this, "renew", void.class, args);
  }

  public double getDuration() {
    java.lang.Object[] args = new java.lang.Object[0];
    return (double)com.tns.Runtime.callJSMethod(this, "getDuration", double.class, args);
  }

  public double getBytes() {
    java.lang.Object[] args = new java.lang.Object[0];
    return (double)com.tns.Runtime.callJSMethod(this, "getBytes", double.class, args);
  }

  public double getBytesCached() {
    java.lang.Object[] args = new java.lang.Object[0];
    return (double)com.tns.Runtime.callJSMethod(this, "getBytesCached", double.class, args);
  }

  public com.valsafen.android.core.player.TimeRanges getCached() {
    java.lang.Object[] args = new java.lang.Object[0];
    return (com.valsafen.android.core.player.TimeRanges)com.tns.Runtime.callJSMethod(this, "getCached", com.valsafen.android.core.player.TimeRanges.class, args);
  }

  public double getSecondsCached() {
    java.lang.Object[] args = new java.lang.Object[0];
    return (double)com.tns.Runtime.callJSMethod(this, "getSecondsCached", double.class, args);
  }

  public double getPercentageCached() {
    java.lang.Object[] args = new java.lang.Object[0];
    return (double)com.tns.Runtime.callJSMethod(this, "getPercentageCached", double.class, args);
  }
}
