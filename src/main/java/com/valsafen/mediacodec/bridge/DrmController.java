/*
 * Declares the operations for offline DRM licenses and for opening a DRM session with a callback.
 */
package com.valsafen.mediacodec.bridge;

import com.valsafen.android.core.player.Callback;
import com.valsafen.android.internal.l2.DrmSessionHandle;

public interface DrmController {
    void setCreatingOfflineLicense();

    boolean createDrmOfflineSession(byte[] psshData);

    DrmSessionHandle openSession(String psshData, Callback<DrmSession> callback);
}
