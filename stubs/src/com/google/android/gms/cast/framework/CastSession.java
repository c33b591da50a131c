// Stands in for the Cast SDK's CastSession: a session with the simulated receiver, holding the device's
// volume and mute state and the session's RemoteMediaClient. Changes reach the device, then its listeners.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastSession extends Session {
  private final Handler device = new Handler(Looper.getMainLooper());
  private final CastDevice castDevice;
  private final RemoteMediaClient remoteMediaClient;
  private final List<Cast.Listener> castListeners = new CopyOnWriteArrayList<>();
  private double volume = 1.0;
  private boolean mute;

  CastSession(CastDevice castDevice) {
    this.castDevice = castDevice;
    this.remoteMediaClient = new RemoteMediaClient(castDevice);
  }

  public CastDevice getCastDevice() {
    return castDevice;
  }

  public RemoteMediaClient getRemoteMediaClient() {
    return remoteMediaClient;
  }

  public double getVolume() {
    return volume;
  }

  public void setVolume(double volume) {
    // NaN passes Math.min and Math.max as NaN and is stored, notifying on each call; the SDK's
    // setVolume throws IllegalArgumentException for a NaN or infinite volume.
    double clamped = Math.max(0.0, Math.min(1.0, volume));
    device.post(() -> {
      if (this.volume == clamped) return;
      this.volume = clamped;
      for (Cast.Listener listener : castListeners) listener.onVolumeChanged();
    });
  }

  public boolean isMute() {
    return mute;
  }

  public void setMute(boolean mute) {
    device.post(() -> {
      if (this.mute == mute) return;
      this.mute = mute;
      for (Cast.Listener listener : castListeners) listener.onVolumeChanged();
    });
  }

  public void addCastListener(Cast.Listener listener) {
    castListeners.add(listener);
  }

  public void removeCastListener(Cast.Listener listener) {
    castListeners.remove(listener);
  }
}
