/*
 * Drives video rendering on the base player thread, deciding for each decoded frame whether to
 * show, drop or hold it. The shared AVSynchronizer supplies the timing verdict, except during a
 * seek, when frames are judged against the seek target until one lands close enough. A
 * decoder-side flag then picks whether the output buffer is released with rendering (true) or
 * without it (false). Seek end is signalled back to the synchronizer, which also receives
 * no-sample and stream-end notices.
 */
package com.valsafen.mediacodec.playerext;

import android.view.Surface;

import com.valsafen.android.internal.i2.TrackNaming;
import com.valsafen.android.internal.i2.TimeUtil;
import com.valsafen.android.internal.k2.DrmSessionManager;
import com.valsafen.android.internal.o2.PlayerCallbacks;
import com.valsafen.android.internal.o2.Sample;

public class VideoPlayer
extends AbstractPlayer
implements PlayerConstants, AVSynchronizer.SynchronizerVideoListener {
    private static final String TAG = "HESP_VideoPlayer";
    /**
     * Copied into shouldOutput whenever samples run out mid-seek; while false, that clears any
     * pending forced output.
     */
    private static boolean SHOW_SYNCHRO_FRAME_AFTER_SEEKING = false;
    private static final long CORRECTION_OF_SEEK_FINISHED_TIME = 1000L;

    public VideoPlayer(AVSynchronizer avSynchronizer, DrmSessionManager drmSessionManager, PlayerCallbacks playerCallbacks) {
        // The decoder gets the same synchronizer, so both sides judge timing against one clock.
        super(new VideoDecoder(avSynchronizer, drmSessionManager), avSynchronizer, playerCallbacks, TrackNaming.VIDEO_THREAD_PRIORITY, TAG);
        start();
        // Registered only after start(), so the listener is set once the player has been started.
        avSynchronizer.setVideoListener(this);
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected boolean isAudio() {
        return false;
    }

    Sample getSampleForAfterSetSurface() {
        return ((VideoDecoder) this.hespDecoder).getSampleForAfterSetSurface();
    }

    public synchronized void setSurface(Surface surface) {
        // Surface changes are ignored while player_state is 4.
        if (this.player_state != 4) {
            this.hespDecoder.setDecoderSurface(surface);
        }
    }

    @Override
    protected boolean isStateForSeekCommand() {
        // Seeks are refused while the synchronizer reports an invalid surface, before the base
        // state check applies.
        if (this.synchronizer.isSurfaceInvalid()) {
            return false;
        }
        return super.isStateForSeekCommand();
    }

    @Override
    protected void processDelay() {
        this.synchronizer.checkVideoDelay();
    }

    private boolean isSeekActive() {
        return this.synchronizer.isVideoSeeking();
    }

    @Override
    protected void processStreamEnd() {
        this.synchronizer.dispatchVideoStreamEnd();
    }

    @Override
    protected synchronized boolean processNoSamples() {
        // During a seek, running out of samples is not reported to the synchronizer. The method
        // returns true after TimeUtil.sleep(30).
        if (this.isSeekActive()) {
            this.shouldOutput = SHOW_SYNCHRO_FRAME_AFTER_SEEKING;
            TimeUtil.sleep(30);
            return true;
        }
        // Outside a seek, a decoded frame still on hand means there is work left, so the
        // synchronizer is not told that samples ran out.
        if (this.hespDecoder.hasDecoded()) {
            return false;
        }
        this.synchronizer.noVideoSamples();
        return true;
    }

    public boolean hasDecoded() {
        return this.hespDecoder.hasDecoded();
    }

    @Override
    protected int renderSample() {
        int status;
        long decodedTime = this.hespDecoder.getDecodedTime();
        long currentDuration = this.hespDecoder.getCurrentDuration();
        if (this.isSeekActive()) {
            // During a seek the synchronizer's normal verdict is bypassed in favour of the
            // distance to the seek target.
            status = this.seekFrameStatus(decodedTime, currentDuration);
        } else {
            status = this.synchronizer.getVideoStatus(decodedTime, currentDuration);
        }
        // A pending forced output overrides the verdict: the buffer is released with rendering and
        // the flag is cleared.
        if (this.shouldOutput) {
            this.shouldOutput = false;
            status = 0;
            this.hespDecoder.resetOutputBuffer(true);
        } else {
            // Only status 1 leaves this method unchanged; every other path returns 0. Status 3
            // also makes the decoder skip ahead to a synchro frame, 2 and 4 release without
            // rendering, and unknown values release nothing.
            switch (status) {
                default: {
                    status = 0;
                    break;
                }
                case 4: {
                    status = 0;
                    this.hespDecoder.resetOutputBuffer(false);
                    break;
                }
                case 3: {
                    status = 0;
                    this.hespDecoder.setSkipToSynchroFrame();
                    this.hespDecoder.resetOutputBuffer(true);
                    break;
                }
                case 2: {
                    status = 0;
                    this.hespDecoder.resetOutputBuffer(false);
                    break;
                }
                case 1: {
                    return 1;
                }
                case 0: {
                    status = 0;
                    this.hespDecoder.resetOutputBuffer(true);
                }
            }
        }
        return status;
    }

    // Ends the seek once the decoded frame is within a second of the seek target
    private synchronized int seekFrameStatus(long decodedTime, long currentDuration) {
        // With a target of 10000 and a decoded time of 8500, 9500 is below 10000, so the seek
        // continues: 2 if the frame is a synchro frame, else 4. A decoded time of 9200 gives
        // 10200, which ends the seek.
        if (decodedTime + CORRECTION_OF_SEEK_FINISHED_TIME < this.synchronizer.getVideoSeekingTime()) {
            if (this.hespDecoder.isDecodedSynchro()) {
                return 2;
            }
            return 4;
        }
        this.seekFinished();
        return 0;
    }

    @Override
    protected void seekFinished() {
        // The state is set before the synchronizer is told, so the state already reads 2 once
        // seeking is reported over.
        this.player_state = 2;
        this.synchronizer.endVideoSeeking();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    public void clean() {
        // Cleaning up does nothing beyond a flush.
        this.flush();
    }
}
