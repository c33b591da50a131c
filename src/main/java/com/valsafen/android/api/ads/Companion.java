package com.valsafen.android.api.ads;

/** A companion ad shown beside an ad. */
public interface Companion {}
