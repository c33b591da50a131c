package com.valsafen.android.internal.o2;

import com.valsafen.android.internal.i2.TrackNaming;
import com.valsafen.android.internal.m2.FormatSegment;
import com.valsafen.mediacodec.playerext.AVSynchronizer;

/**
 * The sample pool of one track: a SampleBuffer the players read from, filled from parsed segments.
 * The name decides audio or video.
 */
public abstract class PlayerBase implements SampleSource {
    /**
     * The name the pool was built with; it also decides audio or video.
     */
    public final String mediaType;
    public final boolean video;
    public final SampleBuffer sampleBuffer;
    /** Set by the owner that hands the pool out before segments are added. */
    public PlayerCallbacks callbacks;
    private FormatSegment format;
    private final AVSynchronizer synchronizer;

    public PlayerBase(String name, AVSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        this.mediaType = name;
        // Any name that isn't audio counts as video, including one that is neither.
        this.video = !TrackNaming.isAudio(name);
        // The buffer's renderer type follows the video flag, so both always agree.
        this.sampleBuffer = new SampleBuffer(video ? SampleBuffer.RendererType.VIDEO : SampleBuffer.RendererType.AUDIO);
    }

    public abstract boolean addSegment(MediaSegment mediaSegment);

    public abstract boolean parseNext();

    public abstract void signalEndOfStream();

    public abstract void setSamplesListener(PlayerCallbacks.SamplesListener samplesListener);

    /** Removes the buffered samples from start to end (microseconds). */
    public void seek(long start, long end) {
        // Locks on the buffer, so the removal can't interleave with other code holding the same
        // lock.
        synchronized (sampleBuffer) {
            sampleBuffer.removeRange(start, end);
        }
    }

    /** Samples buffered from now on carry this format. */
    public void setFormat(FormatSegment formatSegment) {
        this.format = formatSegment;
    }

    /** Returns 0 when the sample is stored; the synchronizer is told how far the track is buffered. */
    public int bufferSample(Sample sample) {
        // The format is read now, so a later setFormat does not change a sample already buffered.
        sample.setFormat(format);
        int result = sampleBuffer.append(sample);
        // Only a stored sample moves the synchronizer; the buffered end goes to the video or audio
        // side by the pool's type.
        if (result == 0 && synchronizer != null) {
            if (video) {
                synchronizer.setVideoCurrent(sampleBuffer.getBufferEnd());
            } else {
                synchronizer.setAudioCurrent(sampleBuffer.getBufferEnd());
            }
        }
        return result;
    }

    /** Moves the read position to the sync sample for the time; returns its time or -1. */
    public long findSeekTime(long time) {
        return sampleBuffer.seek(time);
    }

    public void clean() {
        sampleBuffer.clean();
    }

    /**
     * Does no more than clean.
     */
    public void destroy() {
        clean();
    }

    @Override
    public Sample nextSample() {
        return sampleBuffer.getNextSample();
    }
}
