package com.valsafen.mediacodec.playerext;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import com.valsafen.android.api.settings.DecoderSelectionHelper;
import com.valsafen.android.api.settings.DecoderType;
import com.valsafen.android.internal.m2.FormatSegment;
import com.valsafen.android.internal.o2.FillerSample;
import com.valsafen.android.internal.o2.Sample;
import com.valsafen.android.internal.stream.SurfaceEvents;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * MediaCodec in synchronous mode, used only on its player's thread. decodeSample queues one
 * sample: 0 queued, 1 no usable surface, 2 no input buffer free (keep the sample), 5 dropped while
 * skipping to a sync frame, 6 unusable sample, 7 the filler sample ended the stream. The output
 * side holds one decoded buffer at a time until resetOutputBuffer releases it.
 */
public abstract class Decoder {
    private static final String TAG = "HESP_Decoder";
    protected final AVSynchronizer synchronizer;
    protected MediaCodec codec;
    private FormatSegment format;
    private MediaFormat outputFormat;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Keyed by pts, because a decoded buffer is matched back to its sample only through
     * presentationTimeUs. A repeated pts overwrites the earlier entry. Entries leave on output,
     * flush or release.
     */
    private final Map<Long, Long> durations = new HashMap<>();
    /**
     * Pts of queued sync samples. Each is removed when its output arrives, as with durations.
     */
    private final Set<Long> syncTimes = new HashSet<>();
    /**
     * -1 means no output buffer is held. Any index of 0 or more must be released through
     * resetOutputBuffer.
     */
    private int outputIndex = -1;
    private long decodedTime;
    private long currentDuration;
    private boolean decodedSynchro;
    private boolean decoded;
    private boolean inputEnded;
    /**
     * Starts true, so decoding always begins at a sync sample.
     */
    private boolean skipToSynchro = true;

    Decoder(AVSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    abstract DecoderType getType();

    /** Whether samples can be decoded now; the video decoder needs a valid surface. */
    boolean canDecode() {
        return true;
    }

    abstract void configure(MediaCodec codec, MediaFormat format);

    /** Called with each sample that is queued. */
    void onSampleQueued(Sample sample) {
    }

    public int decodeSample(Sample sample) {
        if (sample instanceof FillerSample) {
            // End of stream is queued only once. Without a codec there is nothing to end, but the
            // filler still reports 7.
            if (codec != null && !inputEnded) {
                int index = codec.dequeueInputBuffer(0);
                if (index < 0) {
                    // No input buffer is free, so the caller keeps the filler and offers it again.
                    return 2;
                }
                codec.queueInputBuffer(index, 0, 0, sample.getPts(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
            }
            return 7;
        }
        if (!canDecode()) {
            return 1;
        }
        if (skipToSynchro && !sample.isSync()) {
            return 5;
        }
        try {
            // Formats are compared by identity: a different FormatSegment object recreates the
            // codec even if its content is equal.
            if (codec == null || sample.getFormat() != format) {
                releaseCodec();
                if (!createCodec(sample.getFormat())) {
                    return 6;
                }
            } else if (inputEnded) {
                // Data came after the end of stream: the codec takes input again only after a flush.
                flush();
            }
            int index = codec.dequeueInputBuffer(0);
            if (index < 0) {
                return 2;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            // Resets position and limit so put writes from the start of the buffer.
            input.clear();
            input.put(sample.getData());
            durations.put(sample.getPts(), sample.getDuration());
            if (sample.isSync()) {
                syncTimes.add(sample.getPts());
            }
            codec.queueInputBuffer(index, 0, sample.getSize(), sample.getPts(),
                    sample.isSync() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        } catch (RuntimeException e) {
            SurfaceEvents.logInfo(TAG, "Decoding sample failed: " + e);
            return 6;
        }
        // Cleared only once a sample is queued, so a sync sample that fails keeps later non-sync
        // samples dropped.
        skipToSynchro = false;
        onSampleQueued(sample);
        return 0;
    }

    /** Picks the codec through the decoder hook, then configures and starts it. */
    private boolean createCodec(FormatSegment formatSegment) {
        MediaFormat mediaFormat = formatSegment == null ? null : formatSegment.getFormat();
        if (mediaFormat == null) {
            return false;
        }
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        DecoderSelectionHelper helper = DecoderSelectionHelper.getInstance();
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        String name = null;
        // The first non-encoder for the mime, in list order, that the helper accepts is used.
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (!info.isEncoder() && supportsType(info, mime)
                    && helper.shouldUseDecoder(getType(), info.getName(), info)) {
                name = info.getName();
                break;
            }
        }
        // Falls back to the platform's choice unless the helper forbids it.
        if (name == null && !helper.shouldOverrideBuiltInDecoderSelectionLogic()) {
            name = list.findDecoderForFormat(mediaFormat);
        }
        if (name == null) {
            SurfaceEvents.logInfo(TAG, "No decoder for " + mime);
            return false;
        }
        try {
            codec = MediaCodec.createByCodecName(name);
        } catch (Exception e) {
            SurfaceEvents.logInfo(TAG, "Creating decoder " + name + " failed: " + e);
            return false;
        }
        SurfaceEvents.logInfo(TAG, "Using decoder " + name + " for " + mime);
        // If configure or start throws, format stays null, so the next sample releases this codec
        // and tries again.
        configure(codec, mediaFormat);
        codec.start();
        format = formatSegment;
        // Until the codec reports a format change, the input format stands in as the output
        // format.
        outputFormat = mediaFormat;
        return true;
    }

    private static boolean supportsType(MediaCodecInfo info, String mime) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }

    /** Takes the next decoded buffer if none is held; 0 means one is held. */
    public int getDecodedResult() {
        if (outputIndex >= 0) {
            return 0;
        }
        if (codec == null) {
            return -1;
        }
        int index = codec.dequeueOutputBuffer(info, 0);
        // The format change is absorbed here and a second dequeue is tried. Other negative codes,
        // such as try-again-later, go back to the caller unchanged.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            outputFormat = codec.getOutputFormat();
            index = codec.dequeueOutputBuffer(info, 0);
        }
        if (index < 0) {
            return index;
        }
        // An empty end-of-stream buffer is released at once and reported like "no codec". End of
        // stream with data is kept as normal output.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && info.size == 0) {
            codec.releaseOutputBuffer(index, false);
            return -1;
        }
        outputIndex = index;
        decodedTime = info.presentationTimeUs;
        Long duration = durations.remove(decodedTime);
        // A pts with no recorded duration gives 0.
        currentDuration = duration == null ? 0 : duration;
        decodedSynchro = syncTimes.remove(decodedTime);
        // Stays true until flush or release, even after the buffer is released.
        decoded = true;
        return 0;
    }

    public boolean hasOutput() {
        return outputIndex >= 0;
    }

    /** The held output's data, positioned at its bytes. */
    ByteBuffer getOutputBuffer() {
        // Valid only while hasOutput() is true. A negative index would make the codec throw.
        ByteBuffer buffer = codec.getOutputBuffer(outputIndex);
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        return buffer;
    }

    MediaFormat getOutputFormat() {
        return outputFormat;
    }

    /** Releases the held output, rendering it to the surface or not. */
    public void resetOutputBuffer(boolean render) {
        if (outputIndex >= 0) {
            codec.releaseOutputBuffer(outputIndex, render);
            outputIndex = -1;
        }
    }

    public boolean hasDecoded() {
        return decoded;
    }

    public long getDecodedTime() {
        return decodedTime;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public boolean isDecodedSynchro() {
        return decodedSynchro;
    }

    /** Samples are dropped until the next sync sample. */
    public void setSkipToSynchroFrame() {
        skipToSynchro = true;
    }

    public void setDecoderSurface(Surface surface) {
    }

    /** Drops everything in the codec; decoding restarts at a sync sample. */
    public void flush() {
        if (codec != null) {
            codec.flush();
        }
        // Runs even without a codec, so skip-to-sync and the maps are reset either way.
        resetState();
    }

    private void resetState() {
        outputIndex = -1;
        decoded = false;
        inputEnded = false;
        skipToSynchro = true;
        durations.clear();
        syncTimes.clear();
    }

    void releaseCodec() {
        if (codec != null) {
            codec.release();
            codec = null;
            // A null format makes the next sample create a new codec.
            format = null;
        }
        resetState();
    }

    public void destroy() {
        releaseCodec();
    }
}
