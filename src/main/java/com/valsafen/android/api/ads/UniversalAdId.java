package com.valsafen.android.api.ads;

/** A universal ad id of an ad. */
public interface UniversalAdId {}
