package com.valsafen.android.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.internal.ValsaFenViewInternal;
import com.valsafen.android.internal.fullscreen.FullScreenManager;

/**
 * The player view. Made in code with a ValsaFenConfig or from a layout with XML attributes; the
 * activity hands its pause, resume and destroy on to it.
 */
public class ValsaFenView extends FrameLayout {
  private final ValsaFenViewInternal viewInternal;

  public ValsaFenView(Context context) {
    // No attributes and no config, for a view made in code without settings.
    this(context, null, null);
  }

  public ValsaFenView(Context context, AttributeSet attrs) {
    this(context, attrs, null);
  }

  public ValsaFenView(Context context, ValsaFenConfig config) {
    this(context, null, config);
  }

  public ValsaFenView(Context context, AttributeSet attrs, ValsaFenConfig config) {
    // attrs reach both FrameLayout and the internal view, and either attrs or config may be null.
    super(context, attrs);
    // This is built after super, because it is handed this view, and every getter below relies on
    // it.
    viewInternal = new ValsaFenViewInternal(this, context, attrs, config);
  }

  public Player getPlayer() {
    return viewInternal.getPlayer();
  }

  public ValsaFenSettings getSettings() {
    return viewInternal.getSettings();
  }

  public FullScreenManager getFullScreenManager() {
    return viewInternal.getFullscreenManager();
  }

  /** Null until a cast integration is added to the player. */
  public Cast getCast() {
    return viewInternal.getCast();
  }

  /** Null when PiP was not set up. */
  public PiPManager getPiPManager() {
    return viewInternal.getPiPManager();
  }

  /**
   * Whether playback pauses here depends on ValsaFenSettings#allowBackgroundPlayback.
   */
  public void onPause() {
    viewInternal.onPause();
  }

  public void onResume() {
    viewInternal.onResume();
  }

  public void onDestroy() {
    viewInternal.onDestroy();
  }
}
