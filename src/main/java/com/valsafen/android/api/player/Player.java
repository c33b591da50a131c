package com.valsafen.android.api.player;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.subtitles.TextTrackStyleAdapter;

/**
 * The player of a ValsaFenView. It drives the current content player, local or cast, and sends that
 * player's events to its own listeners.
 */
public interface Player extends EventDispatcher<PlayerEvent<?>> {
  /** Adds an integration, such as casting; it is set up with this player. */
  void addIntegration(Integration integration);

  SourceDescription getSource();

  /** The source goes through the ads first, then to the content player. */
  void setSource(SourceDescription source);

  void play();

  void pause();

  double getCurrentTime();

  /**
   * Takes the same unit getCurrentTime returns, so a value read there can be set back.
   */
  void setCurrentTime(double currentTime);

  /**
   * Ads dispatches its own AdEvents, separately from the player's events.
   */
  Ads getAds();

  /** The style the subtitles are drawn with. */
  TextTrackStyleAdapter getTextTrackStyle();
}
