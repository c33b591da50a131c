package com.valsafen.android.api.metrics;

/** The playback metrics of the player. */
public interface Metrics {}
