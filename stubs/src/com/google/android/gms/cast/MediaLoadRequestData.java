// Stands in for the Cast SDK's MediaLoadRequestData: a load request for the receiver. The builder changes in place.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaLoadRequestData {
  private MediaInfo mediaInfo;
  private Boolean autoplay = true;
  private long currentTime;
  private double playbackRate = 1.0;
  private JSONObject customData;

  private MediaLoadRequestData() {}

  public MediaInfo getMediaInfo() {
    return mediaInfo;
  }

  public Boolean getAutoplay() {
    return autoplay;
  }

  public long getCurrentTime() {
    return currentTime;
  }

  public double getPlaybackRate() {
    return playbackRate;
  }

  public JSONObject getCustomData() {
    return customData;
  }

  public static final class Builder {
    private final MediaLoadRequestData data = new MediaLoadRequestData();

    public Builder setMediaInfo(MediaInfo mediaInfo) {
      data.mediaInfo = mediaInfo;
      return this;
    }

    public Builder setAutoplay(Boolean autoplay) {
      data.autoplay = autoplay;
      return this;
    }

    public Builder setCurrentTime(long currentTime) {
      data.currentTime = currentTime;
      return this;
    }

    public Builder setPlaybackRate(double playbackRate) {
      data.playbackRate = playbackRate;
      return this;
    }

    public Builder setCustomData(JSONObject customData) {
      data.customData = customData;
      return this;
    }

    public MediaLoadRequestData build() {
      return data;
    }
  }
}
