package com.valsafen.android.core.player;

import android.view.Surface;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.latency.LatencyManager;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.internal.util.ResultCallback;

import java.util.Date;

/**
 * The playback-engine contract: playback state and controls, and the surface the picture is drawn on.
 */
public interface BasicContentPlayer {
  Abr getAbr();

  HespApi getHespApi();

  LatencyManager getLatencyManager();

  Metrics getMetrics();

  TimeRanges getBuffered();

  TimeRanges getPlayed();

  TimeRanges getSeekable();

  double getCurrentTime();

  double getDuration();

  double getPlaybackRate();

  double getVolume();

  Date getCurrentProgramDateTime();

  String getError();

  PreloadType getPreload();

  ReadyState getReadyState();

  SourceDescription getSource();

  Surface getSurface();

  int getVideoHeight();

  int getVideoWidth();

  boolean isEnded();

  boolean isMuted();

  boolean isPaused();

  boolean isSeeking();

  void setAspectRatio(AspectRatio aspectRatio);

  void setCurrentProgramDateTime(Date currentProgramDateTime);

  void setCurrentTime(double currentTime);

  void setMuted(boolean muted);

  void setPlaybackRate(double playbackRate);

  void setPreload(PreloadType preload);

  void setVolume(double volume);

  /** The callback runs once the source is set. */
  void setSource(SourceDescription source, ValsaFenConfig configuration, ResultCallback<Void> callback);

  /** A null surface detaches the player from the one it drew on. */
  void setSurface(Surface surface);

  void destroy(ResultCallback<Void> callback);

  void reset(ResultCallback<Void> callback);

  void pause();

  void play();
}
