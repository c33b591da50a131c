package com.valsafen.android.core.player;

/** Time ranges as the JS core gives them. */
public interface TimeRanges {
  double getStart(int index);

  double getEnd(int index);

  int getLength();
}
