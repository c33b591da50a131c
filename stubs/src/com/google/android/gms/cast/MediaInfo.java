// Stands in for the Cast SDK's MediaInfo: what is loaded on the receiver (address, type, metadata, tracks, length).
package com.google.android.gms.cast;

import java.util.List;

public final class MediaInfo {
  public static final int STREAM_TYPE_BUFFERED = 1;
  public static final int STREAM_TYPE_LIVE = 2;
  public static final long UNKNOWN_DURATION = -1L;

  private final String contentId;
  private String contentType;
  private int streamType = STREAM_TYPE_BUFFERED;
  private MediaMetadata metadata;
  private List<MediaTrack> mediaTracks;
  private long streamDuration = UNKNOWN_DURATION;

  private MediaInfo(String contentId) {
    this.contentId = contentId;
  }

  public String getContentId() {
    return contentId;
  }

  public String getContentType() {
    return contentType;
  }

  public int getStreamType() {
    return streamType;
  }

  public MediaMetadata getMetadata() {
    return metadata;
  }

  public List<MediaTrack> getMediaTracks() {
    return mediaTracks;
  }

  public long getStreamDuration() {
    return streamDuration;
  }

  public static final class Builder {
    private final MediaInfo info;

    public Builder(String contentId) {
      info = new MediaInfo(contentId);
    }

    public Builder setContentType(String contentType) {
      info.contentType = contentType;
      return this;
    }

    /**
     * Any value is kept here; the Cast SDK's builder throws IllegalArgumentException for an
     * unknown stream type.
     */
    public Builder setStreamType(int streamType) {
      info.streamType = streamType;
      return this;
    }

    public Builder setMetadata(MediaMetadata metadata) {
      info.metadata = metadata;
      return this;
    }

    public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
      info.mediaTracks = mediaTracks;
      return this;
    }

    /**
     * Any value is kept here; the Cast SDK throws IllegalArgumentException for a negative duration
     * other than UNKNOWN_DURATION.
     */
    public Builder setStreamDuration(long streamDuration) {
      info.streamDuration = streamDuration;
      return this;
    }

    public MediaInfo build() {
      return info;
    }
  }
}
