package com.valsafen.android.internal.l2;

/**
 * Handle of a DRM session opened by DrmController.
 */
public interface DrmSessionHandle {
}
