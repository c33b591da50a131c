/*
 * Builds the view tree for one player instance and owns the objects wired to it. These are
 * full-size FrameLayouts stacked inside the host view, an InternalPlayer drawing into the content
 * container, and a subtitle overlay fed by that player. It also owns fullscreen and optional PiP
 * managers, settings and a LifecycleManager. The constructor makes sure the NativeScript runtime
 * is up, merges the given config with XML attributes, and creates the player before the objects
 * that take it. It then stacks the containers and registers with the shared view context and
 * orientation listener. The host forwards pause, resume and destroy; once onDestroy has run, all
 * three return at once.
 */
package com.valsafen.android.internal;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsafen.android.R;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.ValsaFenSettings;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.core.jsenv.AppContextHelper;
import com.valsafen.android.internal.view.ValsaFenSettingsImpl;
import com.valsafen.android.internal.view.ViewSharedContextProvider;
import com.valsafen.android.internal.subtitles.SubtitleViewController;
import com.valsafen.android.internal.subtitles.TextTrackStyleAdapter;
import com.valsafen.android.internal.fullscreen.FullScreenManager;
import com.valsafen.android.internal.fullscreen.FullScreenSharedContext;
import com.valsafen.android.internal.orientation.OrientationListenerHelper;
import com.valsafen.android.internal.lifecycle.LifecycleManager;
import com.valsafen.android.internal.stream.ConfigResolver;
import com.valsafen.android.internal.pip.PiPManagerImpl;
import com.valsafen.android.internal.player.InternalPlayer;
import com.valsafen.android.internal.ui.SubtitleOverlayView;
import com.tns.RuntimeHelper;

/**
 * ValsaFenViewInternal is responsible of creating the player UI, player bridge, and wire the various components.
 */
public class ValsaFenViewInternal {

  private final ValsaFenSettings settings;
  private final InternalPlayer player;
  private final FullScreenManager fullScreenManager;
  /**
   * Stays null unless setupPipManager saw API level 26 or higher and a PiP configuration, so each
   * use in this class checks for null first.
   */
  private PiPManager pipManager;
  private final ValsaFenView valsafenView;
  private final SubtitleViewController subtitleViewController;
  private final LifecycleManager lifecycleManager;

  /**
   * Taken from viewCount, which counts every construction in the process: the first view gets 0,
   * the second 1, and so on, and destroying a view never lowers it.
   */
  private final int instanceId;
  private static int viewCount = 0;
  /**
   * Set once by onDestroy, and never cleared.
   */
  private boolean isDestroyed;

  public ValsaFenViewInternal(ValsaFenView valsafenView, Context context, AttributeSet attributeSet, ValsaFenConfig valsafenConfig) {
    instanceId = viewCount++;
    AppContextHelper.createInstance((Application) context.getApplicationContext());
    this.valsafenView = valsafenView;
    // The runtime is started only once per process; later instances skip this step.
    if (!com.tns.Runtime.isInitialized()) {
      RuntimeHelper.initRuntime(context.getApplicationContext());
    }

    FrameLayout playerContainer = createPlayerContainer(context);
    FrameLayout theoContentPlayerContainer = contentPlayerContainer(context);
    FrameLayout theoCastContainer = castContainer(context);
    FrameLayout theoAdsContainer = adsContainer(context);
    FrameLayout theoTheoAdsContainer = createTheoAdsContainer(context);
    FrameLayout uiContainer = createUiContainer(context);

    // The merged result, not the valsafenConfig argument, is what feeds both the player and the
    // PiP setup below.
    ValsaFenConfig mergedValsafenConfig = ConfigResolver.getConfig(context, valsafenConfig, attributeSet);

    lifecycleManager = new LifecycleManager();
    // The player is built before the subtitle controller, the text-track style and the PiP
    // manager, because each of those takes it.
    player = new InternalPlayer(context, theoContentPlayerContainer, mergedValsafenConfig, lifecycleManager, theoCastContainer);

    final SubtitleOverlayView subtitleOverlayView = new SubtitleOverlayView(context);
    subtitleOverlayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    subtitleViewController = new SubtitleViewController(subtitleOverlayView, player);
    // Subtitle styling applied through the player goes to this adapter, which wraps the same
    // overlay view the controller uses.
    player.setTextTrackStyle(new TextTrackStyleAdapter(subtitleOverlayView));

    fullScreenManager = new FullScreenManager(this);
    settings = new ValsaFenSettingsImpl();

    // FrameLayout draws children in the order they are added, so this order is the stacking order.
    // Subtitles sit above the video but below the cast, ads and UI containers.
    playerContainer.addView(theoTheoAdsContainer); // placed first, beneath the others
    playerContainer.addView(theoContentPlayerContainer); // place after theoTheoAdsContainer
    playerContainer.addView(subtitleOverlayView); // place after theoContentPlayerContainer
    playerContainer.addView(theoCastContainer); // place after subtitleOverlayView
    playerContainer.addView(theoAdsContainer); // place after theoCastContainer
    playerContainer.addView(uiContainer); // place after theoAdsContainer

    valsafenView.addView(playerContainer);

    setupPipManager(mergedValsafenConfig);

    OrientationListenerHelper.createSharedOrientationListener(context.getApplicationContext());
    ViewSharedContextProvider.valsafenViewSharedContext().onConstructNewTPV(this);
  }

  //<editor-fold desc="Creation Helper Functions">
  private FrameLayout adsContainer(Context context) {
    return createContainer(context, R.id.theo_ads_container);
  }

  private FrameLayout castContainer(Context context) {
    return  createContainer(context, R.id.theo_cast_container);
  }

  private FrameLayout contentPlayerContainer(Context context) {
    return createContainer(context, R.id.theo_content_player_container);
  }

  private FrameLayout createPlayerContainer(Context context) {
    FrameLayout container = new FrameLayout(context);
    container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.setForegroundGravity(Gravity.CENTER);
    container.setBackgroundColor(Color.BLACK);
    container.setId(R.id.theo_player_container);
    return container;
  }

  private FrameLayout createTheoAdsContainer(Context context) {
    FrameLayout container = createContainer(context, R.id.theo_theoads_container);
    // Starting as GONE means it takes no space and draws nothing until something makes it visible.
    container.setVisibility(View.GONE);
    return container;
  }

  /**
   * No layout params are set here. When it is added to the player container, FrameLayout's default
   * params make it fill the parent like the other containers.
   */
  private FrameLayout createUiContainer(Context context) {
    FrameLayout container = new FrameLayout(context);
    container.setForegroundGravity(Gravity.CENTER);
    container.setBackgroundColor(Color.TRANSPARENT);
    container.setId(R.id.theo_ui_container);
    return container;
  }

  private FrameLayout createContainer(Context context, int containerId) {
    FrameLayout container = new FrameLayout(context);
    container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.setForegroundGravity(Gravity.CENTER);
    container.setBackgroundColor(Color.TRANSPARENT);
    container.setId(containerId);
    return container;
  }

  private void setupPipManager(ValsaFenConfig config) {
    // PiP needs API 26 (Android O). On older devices, or when no PiP configuration is given, the
    // field stays null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config.getPipConfiguration() != null) {
      this.pipManager = new PiPManagerImpl(player, this, config.getPipConfiguration());
    }
  }
  //</editor-fold>

  public Cast getCast() {
    return player.getCast();
  }

  public FullScreenManager getFullscreenManager() {
    return fullScreenManager;
  }

  public PiPManager getPiPManager() {
    return pipManager;
  }

  public ValsaFenSettings getSettings() {
    return settings;
  }

  public int getTHEOid() {
    return this.instanceId;
  }

  public ValsaFenView getView() {
    return valsafenView;
  }

  public Player getPlayer() {
    return player;
  }

  public boolean isDestroyed() {
    return isDestroyed;
  }

  public void onDestroy() {
    // The flag is set before teardown begins, so destroy runs its steps at most once.
    if (isDestroyed) {
      return;
    }
    isDestroyed = true;

    // PiP is exited first, before the shared contexts and the player are torn down.
    if (getPiPManager() != null && getPiPManager().isInPiP()) {
      getPiPManager().exitPiP();
    }

    FullScreenSharedContext.fullScreenSharedContext().onDestroy(this);
    ViewSharedContextProvider.valsafenViewSharedContext().onDestroyValsaFenView(this);
    // The subtitle controller is destroyed before the player it was built with, and lifecycle
    // listeners are cleared only after the player and the views are gone.
    subtitleViewController.destroy();
    player.destroy();
    valsafenView.removeAllViews();
    lifecycleManager.removeAllListeners();
  }

  public void onPause() {
    if (isDestroyed) {
      return;
    }

    // While in PiP the pause is dropped entirely: the player is not paused and the lifecycle
    // listeners are not told.
    if (getPiPManager() != null) {
      if (getPiPManager().isInPiP()) {
        return;
      }
    }

    // A pause during a fullscreen toggle is also ignored, for the player and the listeners alike.
    if(getFullscreenManager().isFullScreenToggleInProgress()) {
      return;
    }

    // When background playback is allowed the player keeps running, but the lifecycle listeners
    // are still notified.
    if (!settings.allowBackgroundPlayback()) {
      player.pause();
    }

    lifecycleManager.onPause();
  }

  public void onResume() {
    if (isDestroyed) {
      return;
    }

    // Same PiP guard as in onPause, but there is no fullscreen-toggle guard here, so a resume
    // during a toggle still reaches the listeners.
    if (getPiPManager() != null) {
      if (getPiPManager().isInPiP()) {
        return;
      }
    }

    lifecycleManager.onResume();
  }


}
