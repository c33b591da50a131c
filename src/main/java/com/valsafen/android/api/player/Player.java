package com.valsafen.android.api.player;

import com.valsafen.android.api.Integration;
import com.valsafen.android.internal.subtitles.TextTrackStyleAdapter;

/** The player of a ValsaFenView. */
public interface Player {
  /** Adds an integration, such as casting; it is set up with this player. */
  void addIntegration(Integration integration);

  /** The style the subtitles are drawn with. */
  TextTrackStyleAdapter getTextTrackStyle();
}
