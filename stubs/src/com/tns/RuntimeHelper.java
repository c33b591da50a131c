// Stands in for the NativeScript runtime's RuntimeHelper (the JS runtime's Android side).
package com.tns;

import android.content.Context;

/** Starts the JS runtime for the process. The JS core (player.bundle.js) is not loaded here. */
public final class RuntimeHelper {
  private RuntimeHelper() {}

  /**
   * Ignores the context, which the NativeScript runtime uses to start.
   */
  public static void initRuntime(Context context) {
    Runtime.initialized = true;
  }
}
