package com.valsafen.android.api.player;

/** The kind of view that video is drawn into. */
public enum RenderingTarget {
  /**
   * These are Android's SurfaceView and TextureView, and CUSTOM uses neither.
   */
  SURFACE_VIEW,
  TEXTURE_VIEW,
  /** A surface the app supplies with Player#setCustomSurface. */
  CUSTOM
}
