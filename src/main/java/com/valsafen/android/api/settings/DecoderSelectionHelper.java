package com.valsafen.android.api.settings;

import android.media.MediaCodecInfo;

/**
 * Decides which of the decoders the device lists for a format the player may create. The player's
 * decoders ask the helper installed with {@link #setInstance} about each candidate, in list order.
 */
public class DecoderSelectionHelper {
    private static volatile DecoderSelectionHelper instance = new DecoderSelectionHelper();

    public static void setInstance(DecoderSelectionHelper helper) {
        instance = helper;
    }

    public static DecoderSelectionHelper getInstance() {
        return instance;
    }

    public boolean shouldUseDecoder(DecoderType decoderType, String decoderName, MediaCodecInfo decoderInfo) {
        return true;
    }

    /**
     * True when no decoder may be created except one that shouldUseDecoder accepted.
     */
    public boolean shouldOverrideBuiltInDecoderSelectionLogic() {
        return false;
    }

    public boolean shouldApplySecureExtensionWorkaround(DecoderType decoderType, String decoderName, MediaCodecInfo decoderInfo) {
        return false;
    }
}
