package com.valsafen.android.core.player;

/**
 * Receives the result of an asynchronous core call.
 */
public interface Callback<T> {
}
