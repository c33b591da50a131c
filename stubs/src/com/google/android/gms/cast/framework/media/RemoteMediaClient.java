// Stands in for the Cast SDK's RemoteMediaClient, together with the media side of the simulated receiver:
// it holds the receiver's media state (media info, item, position, rate, player state, idle reason, active
// tracks). Each request is handled on the main looper like a message to the device: the state changes,
// registered callbacks hear onStatusUpdated, then the PendingResult completes. The position advances with
// SystemClock.uptimeMillis while playing, and playing to the end leaves it IDLE / FINISHED.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
  private static final List<String> SUPPORTED_TYPES =
      Arrays.asList("application/x-mpegurl", "application/dash+xml", "video/mp4", "audio/mp4");
  private static final long LIVE_WINDOW_MS = 30_000;

  private final Handler device = new Handler(Looper.getMainLooper());
  private final CastDevice castDevice;
  private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
  private final Map<ProgressListener, Runnable> progressListeners = new HashMap<>();
  private final Runnable endCheck = this::checkEnd;

  private boolean hasStatus;
  private MediaInfo mediaInfo;
  private MediaQueueItem currentItem;
  private int playerState = MediaStatus.PLAYER_STATE_UNKNOWN;
  private int idleReason = MediaStatus.IDLE_REASON_NONE;
  private double playbackRate = 1.0;
  private long[] activeTrackIds;
  private long positionMs;
  private long positionAtMs;
  private long liveStartMs;

  public RemoteMediaClient(CastDevice castDevice) {
    this.castDevice = castDevice;
  }

  public abstract static class Callback {
    public void onStatusUpdated() {}
  }

  public interface ProgressListener {
    void onProgressUpdated(long progressMs, long durationMs);
  }

  public interface MediaChannelResult extends Result {}

  public void registerCallback(Callback callback) {
    callbacks.add(callback);
  }

  public void unregisterCallback(Callback callback) {
    callbacks.remove(callback);
  }

  public void addProgressListener(ProgressListener listener, long periodMs) {
    Runnable tick = new Runnable() {
      @Override
      public void run() {
        if (hasMediaSession()) listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
        device.postDelayed(this, periodMs);
      }
    };
    removeProgressListener(listener);
    progressListeners.put(listener, tick);
    device.postDelayed(tick, periodMs);
  }

  public void removeProgressListener(ProgressListener listener) {
    Runnable tick = progressListeners.remove(listener);
    if (tick != null) device.removeCallbacks(tick);
  }

  public MediaStatus getMediaStatus() {
    if (!hasStatus) return null;
    return new MediaStatus(mediaInfo, playerState, idleReason, playbackRate, activeTrackIds,
        mediaInfo == null ? null : castDevice.getVideoInfo());
  }

  public MediaInfo getMediaInfo() {
    return mediaInfo;
  }

  public MediaQueueItem getCurrentItem() {
    return currentItem;
  }

  public boolean hasMediaSession() {
    return hasStatus && playerState != MediaStatus.PLAYER_STATE_IDLE;
  }

  public int getPlayerState() {
    return playerState;
  }

  public int getIdleReason() {
    return idleReason;
  }

  public boolean isPaused() {
    return hasStatus && playerState == MediaStatus.PLAYER_STATE_PAUSED;
  }

  public boolean isPlayingAd() {
    // Always false, as no ad breaks are simulated; the SDK's isPlayingAd reports the receiver's ad
    // state.
    return false;
  }

  public long getStreamDuration() {
    return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
  }

  public long getApproximateStreamPosition() {
    long position = positionMs;
    if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
      position += (long) ((SystemClock.uptimeMillis() - positionAtMs) * playbackRate);
    }
    return clamp(position);
  }

  public long getApproximateLiveSeekableRangeStart() {
    return isLive() ? Math.max(0, liveEdge() - LIVE_WINDOW_MS) : 0;
  }

  public long getApproximateLiveSeekableRangeEnd() {
    return isLive() ? liveEdge() : 0;
  }

  public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
    return handle(() -> {
      MediaInfo info = request.getMediaInfo();
      settle();
      if (info == null || info.getContentId() == null || info.getContentId().isEmpty()
          || !SUPPORTED_TYPES.contains(info.getContentType())) {
        hasStatus = true;
        mediaInfo = null;
        currentItem = null;
        setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR);
        return CastStatusCodes.INVALID_REQUEST;
      }
      long contentDuration = castDevice.getContentDurationMs();
      boolean live = contentDuration == MediaInfo.UNKNOWN_DURATION;
      List<MediaTrack> tracks = new ArrayList<>();
      if (info.getMediaTracks() != null) tracks.addAll(info.getMediaTracks());
      if (castDevice.getContentTracks() != null) tracks.addAll(castDevice.getContentTracks());
      mediaInfo = new MediaInfo.Builder(info.getContentId())
          .setContentType(info.getContentType())
          .setStreamType(live ? MediaInfo.STREAM_TYPE_LIVE : info.getStreamType())
          .setMetadata(info.getMetadata())
          .setMediaTracks(tracks)
          .setStreamDuration(contentDuration != 0 ? contentDuration : info.getStreamDuration())
          .build();
      currentItem = new MediaQueueItem(request.getCustomData());
      hasStatus = true;
      activeTrackIds = null;
      playbackRate = request.getPlaybackRate();
      liveStartMs = SystemClock.uptimeMillis() - request.getCurrentTime();
      positionMs = clamp(request.getCurrentTime());
      setState(MediaStatus.PLAYER_STATE_LOADING, MediaStatus.IDLE_REASON_NONE);
      setState(Boolean.FALSE.equals(request.getAutoplay()) ? MediaStatus.PLAYER_STATE_PAUSED
          : MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
      return CastStatusCodes.SUCCESS;
    });
  }

  public PendingResult<MediaChannelResult> play() {
    return handleInSession(() -> setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE));
  }

  public PendingResult<MediaChannelResult> pause() {
    return handleInSession(() -> setState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE));
  }

  public PendingResult<MediaChannelResult> stop() {
    return handleInSession(() -> setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED));
  }

  public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
    return handleInSession(() -> {
      positionMs = clamp(options.getPosition());
      setState(playerState, idleReason);
    });
  }

  public PendingResult<MediaChannelResult> setPlaybackRate(double rate) {
    return handle(() -> {
      // An out-of-range rate fails later as an INVALID_REQUEST status; the SDK's setPlaybackRate
      // throws IllegalArgumentException at once for a rate below 0.5 or above 2.0.
      if (!hasMediaSession() || rate < 0.5 || rate > 2.0) return CastStatusCodes.INVALID_REQUEST;
      settle();
      playbackRate = rate;
      setState(playerState, idleReason);
      return CastStatusCodes.SUCCESS;
    });
  }

  public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
    return handle(() -> {
      if (!hasMediaSession()) return CastStatusCodes.INVALID_REQUEST;
      for (long id : trackIds) {
        boolean known = false;
        for (MediaTrack track : mediaInfo.getMediaTracks()) known |= track.getId() == id;
        if (!known) return CastStatusCodes.INVALID_REQUEST;
      }
      activeTrackIds = trackIds.clone();
      notifyStatus();
      return CastStatusCodes.SUCCESS;
    });
  }

  public PendingResult<MediaChannelResult> requestStatus() {
    return handle(() -> {
      notifyStatus();
      return CastStatusCodes.SUCCESS;
    });
  }

  private interface Request {
    int run();
  }

  /** Handles the request on the device, then completes its result with the status code it gave. */
  private PendingResult<MediaChannelResult> handle(Request request) {
    Pending result = new Pending();
    device.post(() -> result.complete(request.run()));
    return result;
  }

  private PendingResult<MediaChannelResult> handleInSession(Runnable change) {
    return handle(() -> {
      if (!hasMediaSession()) return CastStatusCodes.INVALID_REQUEST;
      settle();
      change.run();
      return CastStatusCodes.SUCCESS;
    });
  }

  private boolean isLive() {
    return mediaInfo != null && mediaInfo.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
  }

  private long liveEdge() {
    return SystemClock.uptimeMillis() - liveStartMs;
  }

  private long clamp(long position) {
    if (isLive()) return Math.max(getApproximateLiveSeekableRangeStart(), Math.min(position, liveEdge()));
    long duration = getStreamDuration();
    return Math.max(0, duration >= 0 ? Math.min(position, duration) : position);
  }

  /** Fixes the position reached so far, so a change of state or rate counts from now. */
  private void settle() {
    positionMs = getApproximateStreamPosition();
    positionAtMs = SystemClock.uptimeMillis();
  }

  private void setState(int state, int reason) {
    positionAtMs = SystemClock.uptimeMillis();
    playerState = state;
    idleReason = reason;
    scheduleEnd();
    notifyStatus();
  }

  /** While playing media of known length, wakes up when the position reaches the end. */
  private void scheduleEnd() {
    device.removeCallbacks(endCheck);
    long duration = getStreamDuration();
    if (playerState == MediaStatus.PLAYER_STATE_PLAYING && duration >= 0 && playbackRate > 0) {
      device.postDelayed(endCheck, Math.max(0, (long) Math.ceil((duration - positionMs) / playbackRate)));
    }
  }

  private void checkEnd() {
    settle();
    if (positionMs >= getStreamDuration()) setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
    else scheduleEnd();
  }

  private void notifyStatus() {
    for (Callback callback : callbacks) callback.onStatusUpdated();
  }

  private static final class Pending extends PendingResult<MediaChannelResult> {
    private MediaChannelResult result;
    private ResultCallback<? super MediaChannelResult> callback;

    void complete(int statusCode) {
      Status status = new Status(statusCode);
      result = () -> status;
      deliver();
    }

    @Override
    public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
      this.callback = callback;
      // When the result is already in, the callback runs at once inside this call; the SDK's
      // PendingResult hands it over through a handler message instead.
      deliver();
    }

    private void deliver() {
      if (result == null || callback == null) return;
      ResultCallback<? super MediaChannelResult> target = callback;
      callback = null;
      target.onResult(result);
    }
  }
}
