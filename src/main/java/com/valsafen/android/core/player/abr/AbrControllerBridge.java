package com.valsafen.android.core.player.abr;

/** The ABR controller of the JS core. */
public interface AbrControllerBridge {
  void setAbrStrategy(StrategyType strategyType, Integer value);

  void setBufferLookbackWindow(int lookbackWindow);

  void setTargetBuffer(int targetBuffer);

  int getBufferLookbackWindow();

  int getInitialBandwidth();

  int getTargetBuffer();

  Integer getInitialBitrate();

  StrategyType getStrategyType();

  enum StrategyType {}
}
