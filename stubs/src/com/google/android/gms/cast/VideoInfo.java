// Stands in for the Cast SDK's VideoInfo: the size of the video the receiver plays.
package com.google.android.gms.cast;

public final class VideoInfo {
  private final int width;
  private final int height;

  public VideoInfo(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
