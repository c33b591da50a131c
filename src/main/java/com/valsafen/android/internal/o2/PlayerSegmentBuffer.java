/*
 * Queues incoming media segments and parses them one at a time on a worker thread. Init segments
 * become a single-track `MediaFormat`, and media segments are demuxed into samples that come back
 * through `appendSample` into the sample buffer. Each queued segment stays at the head of
 * `pendingSegments` until `completeSegment` removes it, fires its shared callback and asks the
 * worker to parse the next one. `abort` clears the queue and flags the worker, which rebuilds both
 * parsers, wakes any thread blocked in `abortBuffer`, and sets `restartPending` so the last init
 * segment is queued again before the next media segment.
 */
package com.valsafen.android.internal.o2;

import android.media.MediaFormat;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.internal.i2.SignalLock;
import com.valsafen.android.internal.i2.TrackNaming;
import com.valsafen.android.internal.stream.SurfaceEvents;
import com.valsafen.android.internal.m2.FormatSegment;
import com.valsafen.android.internal.m2.InitParser;
import com.valsafen.android.internal.m2.SampleParser;
import com.valsafen.android.internal.m2.SegmentDemuxer;
import com.valsafen.android.internal.m2.TrackFormats;
import com.valsafen.android.internal.m2.TrackInfo;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;
import com.valsafen.mediacodec.event.ErrorEvent;
import com.valsafen.mediacodec.event.EventDispatcher;
import com.valsafen.mediacodec.event.MediaControllerEventTypes;
import com.valsafen.mediacodec.event.ProgressEvent;
import com.valsafen.mediacodec.playerext.AVSynchronizer;
import com.valsafen.mediacodec.playerext.PlayerThread;
import com.valsafen.mediacodec.util.SharedCallbackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PlayerSegmentBuffer extends PlayerBase implements SegmentDemuxer.SegmentSink {
    public static final String TAG = "PlayerSegmentBuffer";
    /**
     * FIFO of segments awaiting parsing; the head is the one being parsed and is removed only
     * after parsing finishes, so `peekPendingSegment` and `completeSegment` always refer to the
     * same element.
     */
    public final List<MediaSegment> pendingSegments = new ArrayList();
    public final EventDispatcher eventDispatcher;
    public final DrmRequestEventHelper drmEventHelper;
    public final SignalLock signal;
    public final BufferThread worker;
    /**
     * Set by `abort` and cleared by the worker once it has replaced the parsers; while set,
     * `appendSample` rejects every sample.
     */
    public boolean aborted;
    public boolean destroyed;
    public Map<Long, TrackInfo> tracks;
    public InitParser trackParser;
    public SegmentDemuxer parser;
    public SampleParser segmentProcessor;
    /**
     * Set by `appendSample` when the sample buffer refuses a sample during demuxing; cleared at
     * the start of each `parseNext` and checked after it.
     */
    public boolean parseFailed;
    /**
     * Set by the worker after an abort reset and cleared by the next `addSegment`, so at most one
     * init segment is queued again per abort.
     */
    public boolean restartPending;
    public PlayerCallbacks.SamplesListener samplesListener;
    public MediaSegment lastInitSegment;

    public void scheduleParse() {
        this.worker.requestParse();
    }

    public static boolean getAborted(PlayerSegmentBuffer playerSegmentBuffer) {
        return playerSegmentBuffer.aborted;
    }

    public static DrmRequestEventHelper getDrmEventHelper(PlayerSegmentBuffer playerSegmentBuffer) {
        return playerSegmentBuffer.drmEventHelper;
    }

    public static SignalLock getSignal(PlayerSegmentBuffer playerSegmentBuffer) {
        return playerSegmentBuffer.signal;
    }

    /**
     * The worker thread is started here, so segments added right after construction are parsed
     * without any further start call.
     */
    public PlayerSegmentBuffer(String name, EventDispatcher eventDispatcher, AVSynchronizer synchronizer, DrmRequestEventHelper drmEventHelper) {
        super(name, synchronizer);
        this.eventDispatcher = eventDispatcher;
        this.drmEventHelper = drmEventHelper;
        this.trackParser = new InitParser(this.drmEventHelper);
        this.segmentProcessor = new SampleParser();
        this.aborted = false;
        this.destroyed = false;
        this.signal = new SignalLock();
        this.worker = new BufferThread(name, TAG);
        this.worker.start();
        this.restartPending = false;
    }

    public boolean isVideo() {
        return this.video;
    }

    /**
     * Abort on a live buffer completes every pending callback as a success (a null message), marks
     * the buffer aborted and wakes the worker, which does the reset and signals. If the buffer is
     * already aborted or destroyed, it signals at once so a caller blocked in `abortBuffer` is not
     * left waiting.
     */
    public final synchronized void abort() {
        if (!destroyed && !aborted) {
            notifyPendingCallbacks();
            this.aborted = true;
            this.worker.requestParse();
        } else {
            this.signal.signal();
        }
    }

    public final void reportParseError() {
        if (this.eventDispatcher != null) {
            this.eventDispatcher.dispatchEvent(new ErrorEvent(ErrorCode.MEDIA_LOAD_ERROR, "Unexpected error during parsing."));
        }
    }

    public final void notifyProgress() {
        if (this.eventDispatcher != null) {
            this.eventDispatcher.dispatchEvent(new ProgressEvent(this.callbacks.getCurrentTime()));
        }
    }

    public final void notifyWorker() {
        this.worker.requestParse();
    }

    public final synchronized void notifySamplesAdded() {
        if (this.samplesListener != null) {
            this.samplesListener.onSamplesAdded(true);
        }
    }

    public static boolean setAborted(PlayerSegmentBuffer playerSegmentBuffer, boolean aborted) {
        playerSegmentBuffer.aborted = aborted;
        return aborted;
    }

    public static InitParser setTrackParser(PlayerSegmentBuffer playerSegmentBuffer, InitParser initParser) {
        playerSegmentBuffer.trackParser = initParser;
        return initParser;
    }

    /**
     * The end-of-stream marker goes through the same queue, so it is handled only after every
     * segment added before it.
     */
    public void markEndOfStream() {
        addSegment(new MediaSegment(0, null, 0));
    }

    @Override
    public boolean parseNext() {
        boolean result;
        MediaSegment segment = peekPendingSegment();
        if (segment == null) {
            return false;
        }
        // Cleared here because `appendSample` may set it while this segment is demuxed.
        this.parseFailed = false;
        if (segment.isEndOfStream()) {
            signalEndOfStream();
            // The end-of-stream marker always completes as a success.
            completeSegment(true);
            return true;
        }
        try {
            if (segment.isInitSegment()) {
                this.segmentProcessor.reset();
                this.segmentProcessor.onInitSegment(segment);
                if (!this.segmentProcessor.isInitReady()) {
                    result = true;
                } else if (parseInitSegment((InitSegment) segment)) {
                    if (this.segmentProcessor.hasMediaData()) {
                        this.segmentProcessor.consumeMediaData(segment);
                        result = parseSegmentData(segment);
                    } else {
                        result = true;
                    }
                    this.segmentProcessor.finishInitSegment();
                } else {
                    result = false;
                }
            } else if (this.segmentProcessor.isInitialized()) {
                result = parseSegmentData(segment);
            } else if (this.segmentProcessor.hasFailed() || this.segmentProcessor.isPending()) {
                result = !this.segmentProcessor.hasFailed();
            } else {
                InitSegment initSegment = this.segmentProcessor.extractInitSegment(segment);
                if (!this.segmentProcessor.isInitReady()) {
                    result = true;
                } else if (parseInitSegment(initSegment)) {
                    if (this.segmentProcessor.hasMediaData()) {
                        this.segmentProcessor.consumeMediaData(segment);
                        result = parseSegmentData(segment);
                    } else {
                        result = true;
                    }
                    this.segmentProcessor.finishInitSegment();
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            SurfaceEvents.logInfo(TAG, "Parsing input media exception: " + e);
            result = false;
        }
        // A false result, or a sample rejected while not aborting, resets the processor and
        // dispatches a media load error. A rejected sample alone still completes the segment's
        // callback as a success, because only `result` picks the message.
        if (!result || (this.parseFailed && !this.aborted)) {
            SurfaceEvents.logInfo(TAG, "Parsing data error with state checker reset: " + (this.video ? "video" : "audio"));
            this.segmentProcessor.reset();
            reportParseError();
        }
        completeSegment(result);
        return result;
    }

    /**
     * Same seek as `seek`, but holding only this object's monitor and not the worker's lock.
     */
    public final synchronized void seekSynchronized(long start, long end) {
        super.seek(start, end);
    }

    @Override
    public void seek(long start, long end) {
        this.worker.lock();
        synchronized (this) {
            super.seek(start, end);
        }
        this.worker.unlock();
    }

    /**
     * Uses the first non-zero value among track duration, media duration and the init parser's
     * duration. For example, if the track reports 0 and the media duration is 10000000, then
     * 10000000 is passed to the callbacks.
     */
    public final void updateDuration(TrackInfo trackInfo) {
        long duration = trackInfo.getDuration();
        if (duration == 0) {
            duration = trackInfo.getMediaDuration();
        }
        if (duration == 0) {
            duration = this.trackParser.getDuration();
        }
        if (this.video) {
            this.callbacks.setVideoDuration(duration);
        } else {
            this.callbacks.setAudioDuration(duration);
        }
    }

    /**
     * The callback gets null on success or an error string on failure; the worker is woken only if
     * more segments are waiting, which chains parsing through the whole queue.
     */
    public synchronized void completeSegment(boolean success) {
        if (!this.pendingSegments.isEmpty()) {
            MediaSegment segment = this.pendingSegments.get(0);
            this.pendingSegments.remove(0);
            SharedCallbackHelper.getSharedListenerHelper().callback(segment.getCallbackId(), success ? null : "Parsing segment ERROR");
            if (!this.pendingSegments.isEmpty()) {
                notifyWorker();
            }
        }
    }

    @Override
    public synchronized boolean addSegment(MediaSegment mediaSegment) {
        if (mediaSegment.isInitSegment()) {
            this.lastInitSegment = mediaSegment.getInitSegment();
        } else if (this.restartPending && this.lastInitSegment != null) {
            // after an abort the parsers are new, so the last init segment is queued again first
            this.pendingSegments.add(this.lastInitSegment);
        }
        this.restartPending = false;
        this.pendingSegments.add(mediaSegment);
        notifyWorker();
        notifyProgress();
        return true;
    }

    /**
     * Blocks until the worker has rebuilt the parsers and signalled, or returns at once if the
     * buffer was already aborted or destroyed.
     */
    public void abortBuffer() {
        SurfaceEvents.logInfo(TAG, "Abort buffer start");
        abort();
        this.signal.waitForSignal();
        SurfaceEvents.logInfo(TAG, "Abort buffer end");
    }

    /**
     * Drops the current demuxer so the next media data builds one from the new tracks. Fails when
     * the parser finds no tracks, when there is not exactly one track, or when no format can be
     * made from that track.
     */
    public final boolean parseInitSegment(InitSegment initSegment) {
        this.parser = null;
        this.tracks = this.trackParser.parseTracks(initSegment.getData());
        if (this.tracks == null) {
            SurfaceEvents.logInfo(TAG, "Init segment contains no tracks");
            return false;
        }
        Set<Long> keySet = this.tracks.keySet();
        if (keySet.size() != 1) {
            SurfaceEvents.logInfo(TAG, "Error wrong number of tracks: " + keySet.size());
            return false;
        }
        TrackInfo trackInfo = this.tracks.get(keySet.iterator().next());
        MediaFormat format = TrackFormats.createFormat(trackInfo);
        if (format == null) {
            SurfaceEvents.logInfo(TAG, "Creating format failed");
            return false;
        }
        updateDuration(trackInfo);
        super.setFormat(new FormatSegment(format));
        if (this.video) {
            this.callbacks.videoInitSegmentArrived();
        } else {
            this.callbacks.audioInitSegmentArrived();
        }
        return true;
    }

    /**
     * The demuxer is created lazily from the current tracks with this object as its sink, so the
     * samples it produces arrive in `appendSample`. Always returns true; problems show up as
     * exceptions or as `parseFailed`.
     */
    public final boolean parseSegmentData(MediaSegment mediaSegment) {
        if (this.parser == null) {
            this.parser = new SegmentDemuxer(this.tracks, this.mediaType, this, this.drmEventHelper);
        }
        this.parser.parse(mediaSegment.getData(), mediaSegment.getTimestamp());
        return true;
    }

    @Override
    public void signalEndOfStream() {
        if (this.video) {
            this.callbacks.setVideoEndOfStream();
        } else {
            this.callbacks.setAudioEndOfStream();
        }
        synchronized (this) {
            this.sampleBuffer.addFillerSample();
        }
        if (this.video) {
            this.eventDispatcher.dispatchEvent(MediaControllerEventTypes.MARKENDVIDEO);
        } else {
            this.eventDispatcher.dispatchEvent(MediaControllerEventTypes.MARKENDAUDIO);
        }
        notifySamplesAdded();
    }

    /**
     * Completes every queued callback as a success and empties the queue without parsing anything.
     */
    public final synchronized void notifyPendingCallbacks() {
        for (MediaSegment segment : this.pendingSegments) {
            SharedCallbackHelper.getSharedListenerHelper().callback(segment.getCallbackId(), null);
        }
        this.pendingSegments.clear();
    }

    public synchronized MediaSegment peekPendingSegment() {
        if (this.pendingSegments.isEmpty()) {
            return null;
        }
        return this.pendingSegments.get(0);
    }

    @Override
    public synchronized void destroy() {
        if (!this.destroyed) {
            this.worker.quit();
            notifyPendingCallbacks();
            clean();
            this.destroyed = true;
        }
    }

    @Override
    public synchronized void setSamplesListener(PlayerCallbacks.SamplesListener samplesListener) {
        this.samplesListener = samplesListener;
        if (this.samplesListener != null) {
            this.samplesListener.onSamplesAdded(true);
        }
    }

    @Override
    public boolean appendSample(Sample sample) {
        if (this.aborted) {
            return false;
        }
        if (super.bufferSample(sample) == 0) {
            this.parseFailed = false;
            if (this.video) {
                this.callbacks.resetVideoEndOfStream();
            } else {
                this.callbacks.resetAudioEndOfStream();
            }
            notifySamplesAdded();
            return true;
        }
        this.parseFailed = true;
        return false;
    }

    public static SampleParser setSegmentProcessor(PlayerSegmentBuffer playerSegmentBuffer, SampleParser sampleParser) {
        playerSegmentBuffer.segmentProcessor = sampleParser;
        return sampleParser;
    }

    public static boolean setRestartPending(PlayerSegmentBuffer playerSegmentBuffer, boolean restartPending) {
        playerSegmentBuffer.restartPending = restartPending;
        return restartPending;
    }

    /**
     * Thread name is the tag plus "Aud" or "Vid", depending on how `TrackNaming` classifies the
     * player name.
     */
    public class BufferThread extends PlayerThread {
        public BufferThread(String name, String tag) {
            super(null, Thread.NORM_PRIORITY, tag + (TrackNaming.isAudio(name) ? "Aud" : "Vid"));
        }

        @Override
        public void handleMessages(int what) {
            // 2222 is the parse request sent by requestParse()
            if (what == 2222) {
                // The abort reset runs on the worker thread between parses, so fresh parsers never
                // replace ones that are in the middle of a segment. The signal releases
                // `abortBuffer`.
                if (PlayerSegmentBuffer.this.aborted) {
                    PlayerSegmentBuffer.this.trackParser = new InitParser(PlayerSegmentBuffer.this.drmEventHelper);
                    PlayerSegmentBuffer.this.segmentProcessor = new SampleParser();
                    PlayerSegmentBuffer.this.restartPending = true;
                    PlayerSegmentBuffer.this.aborted = false;
                    PlayerSegmentBuffer.this.signal.signal();
                }
                // After an abort the queue was already emptied by `abort`, so this parses only
                // segments added since then.
                PlayerSegmentBuffer.this.parseNext();
            }
        }

        public void requestParse() {
            removeAndSendMessage(2222);
        }
    }
}
