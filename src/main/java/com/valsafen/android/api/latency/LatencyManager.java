package com.valsafen.android.api.latency;

/** The live latency control of the player. */
public interface LatencyManager {}
