package com.valsafen.android.api.pip;

/** Picture-in-picture state of a ValsaFenView. */
public interface PiPManager {
  boolean isInPiP();

  /**
   * Only leaving is offered here; nothing in this interface enters PiP.
   */
  void exitPiP();
}
