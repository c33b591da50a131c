package com.valsafen.mediacodec.playerext;

import com.valsafen.android.internal.o2.Sample;
import com.valsafen.mediacodec.util.SeekCallBack;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The players' master clock, in microseconds, and their pacing. The clock runs with the wall clock
 * times the rate while started, and holds while a seek is in progress, while a present track waits
 * for its first decoded output, or while the buffers wait for data after a seek outside them; it
 * stops at the end of the stream. Listener calls are made on the synchronizer's own thread, which
 * also wakes the players every 10 ms while the clock is started or a seek is in progress.
 */
public class AVSynchronizer {
    private static final long TICK_US = 10_000;
    /** A frame due within this is rendered now. */
    private static final long EARLY_US = 10_000;
    /** A frame later than this, or than its own duration, is dropped. */
    private static final long LATE_US = 40_000;
    /** A frame later than this is rendered and the decoder skips to the next sync frame. */
    private static final long VERY_LATE_US = 500_000;
    /** Audio is written up to this far ahead of the clock, and dropped once this far behind. */
    private static final long AUDIO_LEAD_US = 200_000;
    private static final long AUDIO_LATE_US = 100_000;

    private final ScheduledExecutorService executor;
    private SynchronizerPlayerListener playerListener;
    private SynchronizerVideoListener videoListener;
    private SynchronizerAudioListener audioListener;

    private double rate = 1.0;
    private boolean zeroRate;
    private boolean running;
    private boolean destroyed;
    private boolean clockSet;
    private long anchorTime;
    private long anchorWallTime;

    private boolean audioPresent;
    private boolean videoPresent;
    private boolean audioWaiting;
    private boolean videoWaiting;
    private long audioBufferedEnd = -1;
    private long videoBufferedEnd = -1;
    private boolean audioEnded;
    private boolean videoEnded;
    private boolean surfaceInvalid;
    private long videoDueTime = -1;

    private boolean videoSeeking;
    private boolean audioSeeking;
    private long videoSeekingTime;
    private long audioSeekingTime;
    private boolean seekPending;
    private long seekTime;
    private SeekCallBack seekCallBack;

    private boolean bufferWaiting;
    private long bufferWaitingTime;
    private SeekCallBack bufferWaitingCallBack;

    public AVSynchronizer() {
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "AVSynchronizer");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleAtFixedRate(this::tick, TICK_US, TICK_US, TimeUnit.MICROSECONDS);
    }

    public synchronized void setPlayerListener(SynchronizerPlayerListener listener) {
        this.playerListener = listener;
    }

    public synchronized void setVideoListener(SynchronizerVideoListener listener) {
        this.videoListener = listener;
    }

    public synchronized void setAudioListener(SynchronizerAudioListener listener) {
        this.audioListener = listener;
    }

    private static long nowUs() {
        return System.nanoTime() / 1000;
    }

    private boolean isTicking() {
        return running && !zeroRate && !destroyed && clockSet && !videoSeeking && !audioSeeking
                && !bufferWaiting && !(videoPresent && videoWaiting && !surfaceInvalid)
                && !(audioPresent && audioWaiting);
    }

    private boolean isStreamEnded() {
        return (videoPresent || audioPresent) && (!videoPresent || videoEnded) && (!audioPresent || audioEnded);
    }

    private long clock() {
        long time = anchorTime;
        if (isTicking()) {
            time += (long) ((nowUs() - anchorWallTime) * rate);
        }
        long end = Math.max(videoPresent ? videoBufferedEnd : -1, audioPresent ? audioBufferedEnd : -1);
        if (isStreamEnded() && end >= anchorTime && time > end) {
            time = end;
        }
        return time;
    }

    /** Re-anchors the clock at its current time; called before anything that changes its pace. */
    private void freeze() {
        anchorTime = clock();
        anchorWallTime = nowUs();
    }

    private void setClock(long time) {
        anchorTime = time;
        anchorWallTime = nowUs();
        clockSet = true;
    }

    private void post(Runnable runnable, long delayUs) {
        try {
            executor.schedule(runnable, delayUs, TimeUnit.MICROSECONDS);
        } catch (RejectedExecutionException e) {
            // destroyed
        }
    }

    private void tick() {
        SynchronizerVideoListener video = null;
        SynchronizerAudioListener audio = null;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            checkSeekDone();
            boolean moving = running && !zeroRate;
            if (moving || videoSeeking) {
                video = videoListener;
            }
            if (moving || audioSeeking) {
                audio = audioListener;
            }
        }
        if (video != null) {
            video.onSynchroEvent();
        }
        if (audio != null) {
            audio.onSynchroEvent();
        }
    }

    public synchronized long getCurrentTime() {
        return clock();
    }

    public synchronized void start() {
        freeze();
        running = true;
        zeroRate = false;
        post(this::tick, 0);
    }

    public synchronized void stop() {
        freeze();
        running = false;
    }

    public synchronized void setZeroRate() {
        freeze();
        zeroRate = true;
    }

    public synchronized void setRate(double rate) {
        freeze();
        this.rate = rate;
        zeroRate = false;
    }

    public synchronized void destroy() {
        freeze();
        destroyed = true;
        executor.shutdownNow();
    }

    public synchronized void setAudioPresent() {
        freeze();
        audioPresent = true;
    }

    public synchronized void setVideoPresent() {
        freeze();
        videoPresent = true;
    }

    /** The end of the audio buffered so far. */
    public synchronized void setAudioCurrent(long time) {
        freeze();
        if (time > audioBufferedEnd) {
            audioEnded = false;
        }
        audioBufferedEnd = time;
        checkBufferWaiting();
    }

    /** The end of the video buffered so far. */
    public synchronized void setVideoCurrent(long time) {
        freeze();
        if (time > videoBufferedEnd) {
            videoEnded = false;
        }
        videoBufferedEnd = time;
        checkBufferWaiting();
    }

    /** The clock waits for the audio's first decoded output. */
    public synchronized void setAudioBufferWaitingTime() {
        freeze();
        audioWaiting = true;
    }

    /** The clock waits for the video's first decoded output. */
    public synchronized void setVideoBufferWaitingTime() {
        freeze();
        videoWaiting = true;
    }

    /**
     * The buffers were dropped for a seek to time: the clock holds there until every present
     * track has buffered data up to it, then the seek is started again on the player.
     */
    public synchronized void setBufferWaitingTime(long time, SeekCallBack callBack) {
        setClock(time);
        bufferWaiting = true;
        bufferWaitingTime = time;
        bufferWaitingCallBack = callBack;
        videoSeeking = false;
        audioSeeking = false;
        seekPending = false;
        videoWaiting = videoPresent;
        audioWaiting = audioPresent;
        videoBufferedEnd = -1;
        audioBufferedEnd = -1;
        videoEnded = false;
        audioEnded = false;
    }

    private void checkBufferWaiting() {
        if (bufferWaiting && (!videoPresent || videoBufferedEnd >= bufferWaitingTime)
                && (!audioPresent || audioBufferedEnd >= bufferWaitingTime)) {
            bufferWaiting = false;
            final SynchronizerPlayerListener listener = playerListener;
            final long time = bufferWaitingTime;
            final SeekCallBack callBack = bufferWaitingCallBack;
            post(() -> listener.startSeeking(time, callBack), 0);
        }
    }

    private void startSeek(long time, SeekCallBack callBack) {
        setClock(time);
        seekPending = true;
        seekTime = time;
        seekCallBack = callBack;
        bufferWaiting = false;
        videoEnded = false;
        audioEnded = false;
        videoDueTime = -1;
    }

    public synchronized void setAudioSeeking(long time, SeekCallBack callBack) {
        audioSeeking = true;
        audioSeekingTime = time;
        startSeek(time, callBack);
    }

    /** Without a valid surface the video takes no part in the seek. */
    public synchronized void setVideoSeeking(long time, SeekCallBack callBack) {
        videoSeeking = !surfaceInvalid;
        videoSeekingTime = time;
        startSeek(time, callBack);
    }

    public synchronized boolean isVideoSeeking() {
        return videoSeeking;
    }

    public synchronized long getVideoSeekingTime() {
        return videoSeekingTime;
    }

    public synchronized void endVideoSeeking() {
        freeze();
        videoSeeking = false;
        videoWaiting = false;
        checkSeekDone();
    }

    public synchronized boolean isAudioSeeking() {
        return audioSeeking;
    }

    public synchronized long getAudioSeekingTime() {
        return audioSeekingTime;
    }

    public synchronized void endAudioSeeking() {
        freeze();
        audioSeeking = false;
        audioWaiting = false;
        checkSeekDone();
    }

    /** Once no track is seeking any more, the callback and then the player are told. */
    private void checkSeekDone() {
        if (seekPending && !videoSeeking && !audioSeeking) {
            seekPending = false;
            final SeekCallBack callBack = seekCallBack;
            final SynchronizerPlayerListener listener = playerListener;
            final long time = seekTime;
            seekCallBack = null;
            post(() -> {
                if (callBack != null) {
                    callBack.onSeekCompleted(time);
                }
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }, 0);
        }
    }

    public synchronized void setSurfaceValid() {
        freeze();
        surfaceInvalid = false;
    }

    public synchronized void setSurfaceInvalid() {
        freeze();
        surfaceInvalid = true;
        videoSeeking = false;
    }

    public synchronized boolean isSurfaceInvalid() {
        return surfaceInvalid;
    }

    /** With no surface, a video sample is dropped once the clock has passed it; true if dropped. */
    public synchronized boolean handleInvalidSurface(Sample sample) {
        if (!clockSet) {
            setClock(sample.getTime());
        }
        return sample.getTime() + sample.getDuration() <= clock();
    }

    /** Wakes the video player when its held frame falls due before the next tick. */
    public void checkVideoDelay() {
        long delayUs;
        SynchronizerVideoListener listener;
        synchronized (this) {
            if (videoDueTime < 0 || !isTicking() || videoListener == null) {
                return;
            }
            delayUs = (long) ((videoDueTime - clock()) / rate);
            if (delayUs >= TICK_US) {
                return;
            }
            listener = videoListener;
        }
        post(listener::onSynchroEvent, Math.max(0, delayUs));
    }

    public synchronized void dispatchVideoStreamEnd() {
        freeze();
        videoEnded = true;
    }

    public synchronized void dispatchAudioStreamEnd() {
        freeze();
        audioEnded = true;
    }

    /** Nothing decoded since the start or a flush, and no samples: the clock waits for video. */
    public synchronized void noVideoSamples() {
        freeze();
        videoWaiting = true;
    }

    public synchronized void noAudioSamples() {
        freeze();
        audioWaiting = true;
    }

    /**
     * Status of a decoded frame against the clock: 0 render now, 1 too early (keep it), 2 late
     * (drop), 3 very late (render, and the decoder skips to the next sync frame). The first
     * output after a wait sets the clock going, and sets it when nothing has set it yet.
     */
    public synchronized int getVideoStatus(long decodedTimeUs, long durationUs) {
        if (!clockSet) {
            setClock(decodedTimeUs);
        }
        if (videoWaiting) {
            freeze();
            videoWaiting = false;
        }
        long diff = decodedTimeUs - clock();
        if (diff > EARLY_US) {
            videoDueTime = decodedTimeUs;
            return 1;
        }
        videoDueTime = -1;
        if (diff < -VERY_LATE_US) {
            return 3;
        }
        if (diff < -Math.max(LATE_US, durationUs)) {
            return 2;
        }
        return 0;
    }

    /** Status of decoded audio: 0 write it, 1 too early (keep it), 2 late (drop). */
    public synchronized int getAudioStatus(long decodedTimeUs, long durationUs) {
        if (!clockSet) {
            setClock(decodedTimeUs);
        }
        if (audioWaiting) {
            freeze();
            audioWaiting = false;
        }
        long now = clock();
        if (decodedTimeUs + durationUs < now - AUDIO_LATE_US) {
            return 2;
        }
        return decodedTimeUs - now > AUDIO_LEAD_US ? 1 : 0;
    }

    public interface SynchronizerPlayerListener {
        boolean startAudioSeeking(long presentationTimeUs, SeekCallBack callback);

        boolean startSeeking(long presentationTimeUs, SeekCallBack callback);

        boolean startVideoSeeking(long presentationTimeUs, SeekCallBack callback);

        void onSeekComplete();
    }

    public interface SynchronizerVideoListener {
        void onSynchroEvent();

        void clean();
    }

    public interface SynchronizerAudioListener {
        void onSynchroEvent();
    }
}
