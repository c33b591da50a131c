package com.valsafen.android.api.ads;

/** Open Measurement (OMID) support for the player's ads. */
public interface Omid {}
