/*
 * Receives the outcome of opening a DRM session: a session handle or a failure message.
 */
package com.valsafen.mediacodec.drm.widevine;

import com.valsafen.android.internal.l2.DrmSessionHandle;

public interface DrmOpenCallback {
    void success(DrmSessionHandle drmSessionHandle);
    void failure(String message);
}
