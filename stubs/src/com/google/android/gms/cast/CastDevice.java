// Stands in for the Cast SDK's CastDevice: a simulated receiver device in memory. Besides its name it
// describes the content it plays: length (0 = as the sender says, MediaInfo.UNKNOWN_DURATION = live),
// video size (or null) and the content's own audio and video tracks.
package com.google.android.gms.cast;

import java.util.List;

public final class CastDevice {
  private final String friendlyName;
  private final long contentDurationMs;
  private final VideoInfo videoInfo;
  private final List<MediaTrack> contentTracks;

  public CastDevice(String friendlyName, long contentDurationMs, VideoInfo videoInfo, List<MediaTrack> contentTracks) {
    this.friendlyName = friendlyName;
    this.contentDurationMs = contentDurationMs;
    this.videoInfo = videoInfo;
    this.contentTracks = contentTracks;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public long getContentDurationMs() {
    return contentDurationMs;
  }

  public VideoInfo getVideoInfo() {
    return videoInfo;
  }

  public List<MediaTrack> getContentTracks() {
    return contentTracks;
  }
}
