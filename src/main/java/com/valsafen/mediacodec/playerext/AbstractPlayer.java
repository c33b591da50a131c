/*
 * Runs one track's decode loop on its own PlayerThread, with message 2222 triggering one step.
 * Each step renders ready output, collects decoded results, fetches the next sample, decodes it,
 * and then either delays or handles the lack of samples through subclass hooks. player_state is 1
 * playing, 2 paused, 3 seeking and 4 destroyed. The thread is only created by start(). The lock,
 * flush, seek and unlock calls are used by the owning player around seeks.
 */
package com.valsafen.mediacodec.playerext;

import com.valsafen.android.internal.stream.SurfaceEvents;
import com.valsafen.android.internal.o2.PlayerCallbacks;
import com.valsafen.android.internal.o2.Sample;
import com.valsafen.android.internal.o2.SampleSource;

@SuppressWarnings("FieldCanBeLocal")
abstract class AbstractPlayer implements PlayerConstants, PlayerThread.PlayerThreadListener, PlayerCallbacks.SamplesListener {
    AVSynchronizer synchronizer;
    Decoder hespDecoder;
    SampleSource sampleSource;
    protected PlayerThread thread;
    boolean shouldOutput;
    /**
     * Volatile because decode steps on the player thread read it while control calls change it.
     */
    volatile int player_state;
 
    private final String TAG;
    private final int thread_priority;
    private Sample currentSample;
    /**
     * Set by flush(); the next step clears it and discards the held sample instead of decoding.
     */
    private boolean flushed;

    AbstractPlayer(Decoder hespDecoder, AVSynchronizer avSynchronizer, PlayerCallbacks trackInfo, int priority, String videoOrAudio) {
        this.TAG = videoOrAudio;
        this.thread_priority = priority;
        this.synchronizer = avSynchronizer;
        trackInfo.addSamplesListener(this);
        this.sampleSource = trackInfo.getSampleSourcePool();
        this.currentSample = null;
        this.hespDecoder = hespDecoder;
        this.shouldOutput = false;
        this.player_state = 2;
        this.thread = null;
    }

    abstract boolean isAudio ();

    abstract boolean isVideo ();

    private boolean isStateForDestroyCommand() {
        return player_state != 4;
    }

    private boolean isStateForPauseCommand() {
        // Only a playing player can be paused, not a seeking one
        return player_state == 1;
   }

    private boolean isStateForPlayCommand() {
        // Only a paused player can be started, not a seeking one
        return player_state == 2;
    }

    /**
     * Seeking counts as playing, so a paused player that seeks still renders and reacts to new
     * samples.
     */
    boolean isStateForPlaying() {
        return player_state == 1 || player_state == 3;
    }

    /**
     * Any state except destroyed (4) accepts a seek.
     */
    protected boolean isStateForSeekCommand() {
        return player_state == 1 || player_state == 2 || player_state == 3;
    }

    private boolean processDecodedResults() {
        return hespDecoder.getDecodedResult() == 0;
    }

    /**
     * Return codes: 0 consumes the sample. 1 keeps it unless the synchronizer handles the invalid
     * surface. 5 or 6 drop it and post another step. 7 drops it and ends the stream. Any other
     * code keeps the sample for the next step.
     */
    private boolean processDecodingSample() {
        int decodingResult = hespDecoder.decodeSample(currentSample);
        switch (decodingResult) { 
            case 0:
                currentSample = null;
                return true;
            case 1:
                // Surface is invalid
                handleSurfaceInvalid(currentSample);
                return true;
            case 5:
            case 6:
                // Drops the sample and schedules another run
                currentSample = null;
                thread.removeAndSendMessage(2222);
                return false;
            case 7:
                // End of stream
                currentSample = null;
                processStreamEnd();
                return false;
        }
        return false;
    } 

    protected abstract boolean processNoSamples();
 
    /**
     * The first step after a flush only clears the sample. Audio always renders, while video
     * renders only when playing, seeking or forced through shouldOutput. A sample kept from an
     * earlier step is retried before a new one is taken from sampleSource.
     */
    private void processPlay() {
        if (flushed) {
            flushed = false;
            currentSample = null;
            return;
        }
        if (isAudio() || this.isStateForPlaying() || this.shouldOutput) {
            processRender();
        }
        processDecodedResults();
        if (currentSample == null) {
            currentSample = sampleSource.nextSample();
        }
        if (currentSample != null) {
            processDecodingSample();
            processDelay();
        } else {
            processNoSamples();
        }
    }

    private boolean processRender() {
        return hespDecoder.hasOutput() && (renderSample() == 0);
    }

    /**
     * Runs only once, since state 4 blocks further calls. The decoder itself is destroyed in
     * onQuit on the player thread.
     */
    public synchronized void destroy() {
        if (isStateForDestroyCommand()) {
            this.player_state = 4;
            performDestroy();
            thread.quit();
        }
    }

    abstract void processDelay ();

    public void flush() {
        flushed = true;
        hespDecoder.flush();
    }

    @Override
    public void handleMessage(int what) {
        if (what == 2222) {
            processPlay();
        }
    }

    public void lock() {
        performLock();
        thread.lock();        
    } 

    /**
     * Runs when the player thread quits. It destroys the decoder and marks the player destroyed.
     */
    @Override
    public synchronized void onQuit() {
        this.hespDecoder.destroy();
        if (isVideo()) {
            SurfaceEvents.logInfo(TAG, "Destroy video decoder");
        } else {
            SurfaceEvents.logInfo(TAG, "Destroy audio decoder");
        }
        this.player_state = 4;
    }

    @Override
    public void onSamplesAdded(final boolean terminated) {
        // Runs while playing, while seeking or when output is forced
        if (isStateForPlaying() || this.shouldOutput) {
            thread.removeAndSendMessage(2222);
        }
    }

    public void onSynchroEvent() {
        thread.removeAndSendMessage(2222);
    }

    /**
     * Removing the pending 2222 stops further steps until play or seek posts one again.
     */
    public synchronized void pause() {
        if (isStateForPauseCommand()) {
            performPause();
            this.player_state = 2;
            thread.removeMessage(2222);
        }
    }
  
    protected abstract int renderSample();
     
    public synchronized void play() {
        if (this.isStateForPlayCommand()) {
             performPlay();
            this.player_state = 1;
            thread.removeAndSendMessage(2222);
        }
    }

    /**
     * Clears the held sample so decoding resumes from the source after the flush.
     */
    protected void performSeek() {
        currentSample = null;
        this.player_state = 3;
        thread.removeAndSendMessage(2222);
    }

    public synchronized void seek() {
        if (isStateForSeekCommand()) {
            performSeek();
        }
    }

    abstract void seekFinished ();

    /**
     * Creates the thread once, named by the TAG plus a _V or _A suffix. Later calls do nothing.
     */
    protected void start() {
        if (this.thread == null) {
            this.thread = new PlayerThread(this, thread_priority, TAG + (isVideo() ? "_V" : "_A"));
            this.thread.start();
            if (isVideo()) {
                SurfaceEvents.logInfo(TAG, "Create video PlayerThread");
             } else {
                SurfaceEvents.logInfo(TAG, "Create audio PlayerThread");
            }
        }
    }
    
    abstract void processStreamEnd();

    public void unlock() {
        performUnlock();
        thread.unlock();
    }

    protected void handleSurfaceInvalid(Sample sample) {
        if (synchronizer.handleInvalidSurface(sample)) {
            currentSample = null;
        }
    }

    /**
     * The perform methods are empty hooks that subclasses may override. Each runs before the state
     * change or thread call in its public method.
     */
    protected void performDestroy() {
    }

    protected void performLock() {
    }

    protected void performPause() {
    }

    protected void performPlay() {
    }

    protected void performUnlock() {
    }

    @Override
    public void onStart() {
       // do nothing
    }
}
