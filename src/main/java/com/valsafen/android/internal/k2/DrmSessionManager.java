package com.valsafen.android.internal.k2;

/**
 * Supplies the decoders with DRM sessions. Only clear streams are played, so nothing is asked of
 * it yet; it is handed from AVPlayer to the decoders.
 */
public class DrmSessionManager {
}
