// Stands in for the Cast SDK's CastStateListener: told each change of the CastState.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
  void onCastStateChanged(int newState);
}
