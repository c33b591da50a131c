package com.valsafen.android.internal.m2;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/** Builds the decoder's MediaFormat for a track. */
public final class TrackFormats {
    private TrackFormats() {
    }

    /** H.264 with SPS and PPS, or AAC with its AudioSpecificConfig; null for other codecs. */
    public static MediaFormat createFormat(TrackInfo track) {
        MediaFormat format;
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(track.mime)) {
            format = MediaFormat.createVideoFormat(track.mime, track.width, track.height);
            // csd-1 holds the PPS, which only H.264 has.
            format.setByteBuffer("csd-1", ByteBuffer.wrap(track.csd1));
        } else if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(track.mime)) {
            format = MediaFormat.createAudioFormat(track.mime, track.sampleRate, track.channels);
        } else {
            return null;
        }
        // Both codecs need csd0 set, because ByteBuffer.wrap throws on null.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(track.csd0));
        return format;
    }
}
