// Stands in for the Cast SDK's MediaTrack: one text, audio or video track of a media item.
package com.google.android.gms.cast;

public final class MediaTrack {
  public static final int TYPE_TEXT = 1;
  public static final int TYPE_AUDIO = 2;
  public static final int TYPE_VIDEO = 3;
  public static final int SUBTYPE_SUBTITLES = 1;
  public static final int SUBTYPE_CAPTIONS = 2;
  public static final int SUBTYPE_DESCRIPTIONS = 3;
  public static final int SUBTYPE_CHAPTERS = 4;
  public static final int SUBTYPE_METADATA = 5;

  private final long id;
  private final int type;
  private int subtype;
  private String name;
  private String language;
  private String contentId;

  private MediaTrack(long id, int type) {
    this.id = id;
    this.type = type;
  }

  public long getId() {
    return id;
  }

  public int getType() {
    return type;
  }

  public int getSubtype() {
    return subtype;
  }

  public String getName() {
    return name;
  }

  public String getLanguage() {
    return language;
  }

  public String getContentId() {
    return contentId;
  }

  public static final class Builder {
    private final MediaTrack track;

    public Builder(long id, int type) {
      track = new MediaTrack(id, type);
    }

    public Builder setName(String name) {
      track.name = name;
      return this;
    }

    public Builder setLanguage(String language) {
      track.language = language;
      return this;
    }

    public Builder setContentId(String contentId) {
      track.contentId = contentId;
      return this;
    }

    /**
     * build hands out the builder's own track, so later setter calls change it; the SDK's build
     * makes a new MediaTrack.
     */
    public MediaTrack build() {
      return track;
    }
  }
}
