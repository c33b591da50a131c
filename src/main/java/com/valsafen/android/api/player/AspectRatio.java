package com.valsafen.android.api.player;

/** How the picture is fitted into the view. */
public enum AspectRatio {
  /** The whole picture is shown, with bars where the shapes differ. */
  FIT,
  /** The picture is stretched to the view. */
  FILL,
  /** The picture covers the view, keeping its shape; the overflow is cut off. */
  ASPECT_FILL
}
