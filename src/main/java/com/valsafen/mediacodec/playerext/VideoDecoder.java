package com.valsafen.mediacodec.playerext;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.valsafen.android.api.settings.DecoderType;
import com.valsafen.android.internal.k2.DrmSessionManager;
import com.valsafen.android.internal.o2.Sample;

/**
 * Decodes video to the surface. Without a valid surface no codec is kept: it is made again, from
 * the next sync sample, once a valid surface is set. The last sync sample queued is kept so it can
 * be decoded again on a new surface.
 */
public class VideoDecoder extends Decoder {
    private Surface surface;
    private Sample lastSynchroSample;

    /** Only clear streams are played: the DrmSessionManager supplies nothing yet. */
    public VideoDecoder(AVSynchronizer synchronizer, DrmSessionManager drmSessionManager) {
        super(synchronizer);
    }

    @Override
    DecoderType getType() {
        return DecoderType.VIDEO;
    }

    @Override
    boolean canDecode() {
        // A surface that is valid is still refused while the synchronizer marks it invalid.
        return surface != null && surface.isValid() && !synchronizer.isSurfaceInvalid();
    }

    @Override
    void configure(MediaCodec codec, MediaFormat format) {
        // Output goes straight to the surface, with no crypto.
        codec.configure(format, surface, null, 0);
    }

    @Override
    void onSampleQueued(Sample sample) {
        if (sample.isSync()) {
            // Only sync samples are kept, as decoding on a new codec must start from one.
            lastSynchroSample = sample;
        }
    }

    Sample getSampleForAfterSetSurface() {
        return lastSynchroSample;
    }

    @Override
    public void setDecoderSurface(Surface surface) {
        this.surface = surface;
        // With no codec, the surface is only stored; createCodec configures with it later.
        if (codec == null) {
            return;
        }
        if (surface != null && surface.isValid()) {
            // The output is switched without reconfiguring, so decoding continues.
            codec.setOutputSurface(surface);
        } else {
            // With no usable surface the codec is dropped. The next sync sample creates one once
            // canDecode() holds.
            releaseCodec();
        }
    }
}
