package com.valsafen.android.api.ads;

/** A break of ads played together. */
public interface AdBreak {}
