package com.valsafen.android.api.cast;

/** The player's casting API. */
public interface Cast {
}
