package com.valsafen.android.api.abr;

/** The adaptive bitrate settings of the player. */
public interface Abr {}
