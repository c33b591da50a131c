package com.valsafen.mediacodec.playerext;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.valsafen.android.api.settings.DecoderType;

/** Decodes audio to PCM buffers that AudioPlayer writes to its AudioTrack. */
public class AudioDecoder extends Decoder {
    public AudioDecoder(AVSynchronizer synchronizer) {
        super(synchronizer);
    }

    @Override
    DecoderType getType() {
        return DecoderType.AUDIO;
    }

    @Override
    void configure(MediaCodec codec, MediaFormat format) {
        codec.configure(format, null, null, 0);
    }
}
