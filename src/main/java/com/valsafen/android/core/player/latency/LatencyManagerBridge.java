package com.valsafen.android.core.player.latency;

import com.valsafen.android.api.latency.LatencyConfiguration;

/** The latency manager of the JS core. */
public interface LatencyManagerBridge {
  void setEnabled(boolean enabled);

  boolean isEnabled();

  boolean isMonitoringLivePlayback();

  Double getCurrentLatency();

  LatencyConfiguration getCurrentLatencyConfiguration();
}
