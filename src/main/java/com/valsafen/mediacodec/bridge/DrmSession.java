package com.valsafen.mediacodec.bridge;

import java.nio.ByteBuffer;

/**
 * A DRM session opened through DrmController for the JS core.
 */
public interface DrmSession {
    /**
     * Told of the session's key requests, its closing and key changes.
     */
    interface EventsListener {
        void onMessage(String messageType, ByteBuffer message);

        void onClose();

        void onKeysUpdated();
    }
}
