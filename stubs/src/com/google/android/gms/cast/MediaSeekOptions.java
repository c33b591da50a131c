// Stands in for the Cast SDK's MediaSeekOptions: the target position of a seek; play/pause is kept.
package com.google.android.gms.cast;

public final class MediaSeekOptions {
  public static final int RESUME_STATE_UNCHANGED = 0;

  private long position;
  private int resumeState = RESUME_STATE_UNCHANGED;

  private MediaSeekOptions() {}

  public long getPosition() {
    return position;
  }

  public static final class Builder {
    private final MediaSeekOptions options = new MediaSeekOptions();

    public Builder setPosition(long position) {
      options.position = position;
      return this;
    }

    public Builder setResumeState(int resumeState) {
      options.resumeState = resumeState;
      return this;
    }

    public MediaSeekOptions build() {
      return options;
    }
  }
}
