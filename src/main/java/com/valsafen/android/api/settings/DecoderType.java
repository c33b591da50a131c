package com.valsafen.android.api.settings;

/**
 * The kind of decoder a DecoderSelectionHelper is asked about.
 */
public enum DecoderType {
    AUDIO,
    VIDEO
}
