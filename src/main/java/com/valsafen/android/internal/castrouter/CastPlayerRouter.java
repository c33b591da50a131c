package com.valsafen.android.internal.castrouter;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.cast.CastPlayer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The player that owns a cast integration: it gives the local playback state before a switch and
 * swaps the current content player between the cast player and local playback.
 */
public interface CastPlayerRouter {
  /**
   * This and the three getters below give the local playback state that a switch to the cast
   * player starts from.
   */
  SourceDescription getSource();

  double getDuration();

  double getCurrentTime();

  double getPlaybackRate();

  /** Makes the cast player the current content player, then calls done. */
  void switchToChromecastPlayer(CastPlayer castPlayer, Function0<Unit> done);

  /** Returns to local playback with the given source, then calls done. */
  void switchToContent(SourceDescription source, Function0<Unit> done);
}
