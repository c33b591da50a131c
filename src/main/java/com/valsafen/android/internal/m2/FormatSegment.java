package com.valsafen.android.internal.m2;

import android.media.MediaFormat;

/** The MediaFormat of one init segment; the same instance means the same init. */
public final class FormatSegment {
    /**
     * Kept as given, not copied, so later changes to the format show through.
     */
    private final MediaFormat format;

    public FormatSegment(MediaFormat format) {
        this.format = format;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
