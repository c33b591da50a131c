package com.valsafen.android.internal.l2;

import java.util.UUID;

/**
 * DRM scheme ids.
 */
public final class DrmUuids {
    /** The Widevine system id. */
    public static final UUID DRM_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Holds constants only, so it is never instantiated.
     */
    private DrmUuids() {
    }
}
