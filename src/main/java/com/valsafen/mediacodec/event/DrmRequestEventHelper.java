package com.valsafen.mediacodec.event;

/**
 * Turns DRM data found by the parsers into key requests. Only clear streams are parsed, so nothing
 * is asked of it yet; it is handed to the parsers.
 */
public class DrmRequestEventHelper {
}
