/*
 * Coordinates one optional audio and one optional video track player with a shared AVSynchronizer,
 * and exposes play, pause, seek, rate, volume and surface controls. Public calls update the state
 * field and post message 3333 to this player's own PlayerThread, whose handler applies that state
 * to both players and the synchronizer. Seeks lock the players, ask each sample source pool for a
 * seekable time, and then either flush and seek or drop buffered data and wait for new buffers.
 * Most methods are synchronized on this instance, so the 3333 handler does not run in the middle
 * of a control call.
 */
package com.valsafen.mediacodec.playerext;

import android.view.Surface;

import com.valsafen.android.internal.i2.TrackNaming;
import com.valsafen.android.internal.k2.DrmSessionManager;
import com.valsafen.android.internal.stream.SurfaceEvents;
import com.valsafen.android.internal.o2.PlayerBase;
import com.valsafen.android.internal.o2.PlayerCallbacks;
import com.valsafen.android.internal.o2.PlayerSegmentBuffer;
import com.valsafen.mediacodec.metrics.HespMetricsCollector;
import com.valsafen.mediacodec.util.SeekCallBack;

public class AVPlayer implements PlayerConstants, PlayerThread.PlayerThreadListener, AVSynchronizer.SynchronizerPlayerListener {
    private static final String TAG = "AVPlayer";
    private static final boolean SEEK_AFTER_SET_SURFACE = false;
    /**
     * Player state: 1 playing, 2 paused, 4 after the control thread quit. It starts at 2, and the
     * 3333 handler reads it to decide what the players do.
     */
    private int state;
    private final PlayerThread thread;
    /**
     * Kept even while there is no video player, so that createVideoPlayer can hand it to a player
     * created later.
     */
    private Surface surface;
    /**
     * Volume reported to callers. While muted it keeps the last unmuted level, so unmuting
     * restores it.
     */
    private double volume;
    private boolean muted;
    /**
     * Rate exactly as the caller last set it. Values at or below 0.1 mean a stopped zero rate, and
     * values above 2.0 are clamped only when passed on to the synchronizer and audio player.
     */
    private double rawPlaybackRate;
    private final AVSynchronizer avSynchronizer;
    private AudioPlayer audioPlayer = null;
    private VideoPlayer videoPlayer = null;
    private final DrmSessionManager drmSessionManager;
    PlayerCallbacks audioTrackInfo;
    PlayerCallbacks videoTrackInfo;
    /**
     * Taken from the track info when the matching player is created, and null until then.
     */
    private PlayerBase videoSampleSourcePool = null;
    private PlayerBase audioSampleSourcePool = null;

    /**
     * Aborts the pending buffer and then cleans the pool, so nothing stays queued for the audio
     * player after a seek target has no samples.
     */
    private void audioRemove() {
        if (isAudio()){
            ((PlayerSegmentBuffer) audioSampleSourcePool).abortBuffer();
            audioSampleSourcePool.clean();
        }
    }

    /**
     * Backs startAudioSeeking. If findSeekTime returns -1, the buffered audio is dropped instead
     * of seeking, and 3333 is posted after the lock is released so the player state is reapplied.
     * Returns whether a seek was started.
     */
    private synchronized boolean audioSeek(long presentationTimeUs, SeekCallBack callback) {
        setAudioLock();
        avSynchronizer.setAudioPresent();
        long calculatedUs = audioSampleSourcePool.findSeekTime(presentationTimeUs);
        if (calculatedUs != -1) {
            setAudioFlush();
            setAudioSeek(calculatedUs, callback);
        } else {
            audioRemove();
        }
        setAudioUnlock();
        if (calculatedUs == -1) {
            thread.removeAndSendMessage(3333);
        }
        return calculatedUs != -1;
    }

    private void doUpdateVolumeOfAudioPlayer() {
        if(isAudio()) {
            // Muting sends 0.0 to the audio player but leaves this.volume untouched.
            audioPlayer.setVolume(muted ? 0.0 : volume);
            if (!muted) {// updates this.volume from audioPlayer.getVolume()
                volume = audioPlayer.getVolume();
            }
        }
    }

    private long getSynchronizerTime() {
        return avSynchronizer.getCurrentTime();  
    }

    private boolean isAudio() {
        return (audioPlayer != null);
    }

    private boolean isVideo() {
        return (videoPlayer != null);
    }

    private void mediaRemove(){
        videoRemove();
        audioRemove();
    }

    /**
     * A null or no longer valid surface is reported to the synchronizer as invalid.
     */
    private void registerSurface(Surface surface) {
        if(surface != null && surface.isValid()) {
            avSynchronizer.setSurfaceValid();
        } else {
            avSynchronizer.setSurfaceInvalid();
        }
    }

    private void setAudioDestroy() {
        if(isAudio()) {
            audioSampleSourcePool.destroy();
            audioPlayer.destroy();
        }
    }

    private void setAudioFlush() {
        if(isAudio()) {
            audioPlayer.flush();
        }
    }

    private void setAudioLock() {
        if(isAudio()) {
            audioPlayer.lock();
        }
    }

    private void setAudioPause() {
        if(isAudio()) {
            audioPlayer.pause();
        }
    }

    private void setAudioPlay() {
        if(audioPlayer != null) {
            audioPlayer.play();
        }
    }

    private void setAudioSeek(long audioTime, SeekCallBack callback) {
        if(isAudio()) {
            avSynchronizer.setAudioSeeking(audioTime, callback);
            audioPlayer.seek();
        }
    }

    private void setAudioUnlock() {
        if(isAudio()) {
            audioPlayer.unlock();
        }
    }

    private void setMediaPresent(){
        if(isAudio()) {
           avSynchronizer.setAudioPresent();
        }
        if(isVideo()) {
            avSynchronizer.setVideoPresent();
        }
    }

    private void setPlayerDestroy(){
        setVideoDestroy();
        setAudioDestroy();
    }

    private void setPlayerFlush() {
        setVideoFlush();
        setAudioFlush();
    }

    private void setPlayerLock() {
        setVideoLock();
        setAudioLock();
    }

    /**
     * Called from the 3333 handler and when the rate crosses 0.1. Example: state 1 with rate 0.05
     * stops the synchronizer, sets zero rate and pauses both players, although state stays 1.
     * State 4 changes nothing.
     */
    private void setPlayerOnState() {
        if (this.state == 1) { // playing
            if (this.rawPlaybackRate <= 0.1) {
                avSynchronizer.stop();
                avSynchronizer.setZeroRate();
                setPlayerPause();
            } else {
                setPlayerPlay();
                avSynchronizer.start();
            }
        } else if (this.state == 2) { // paused
            avSynchronizer.stop();
            setPlayerPause();
        }
    }

    private void setPlayerPause(){
        setVideoPause();
        setAudioPause();
    }

    private void setPlayerPlay(){
        setVideoPlay();
        setAudioPlay();
    }

    /**
     * Both tracks seek to the same time, the one chosen in seek().
     */
    private void setPlayerSeek(long newVideoTime, SeekCallBack callback) {
        setVideoSeek(newVideoTime,callback);
        setAudioSeek(newVideoTime,callback);
    }

    private void setPlayerUnlock(){
        setVideoUnlock();
        setAudioUnlock();
    }

    private void setVideoDestroy() {
        if(isVideo()) {
            videoSampleSourcePool.destroy();
            videoPlayer.destroy();
        }
    }

    private void setVideoFlush() {
        if(isVideo()) {
            videoPlayer.flush();
        }
    }

    private void setVideoLock() {
        if(isVideo()) {
            videoPlayer.lock();
        }
    }

    private void setVideoPause() {
        if (isVideo()) {
            videoPlayer.pause();
        }
    }

    private void setVideoPlay() {
        if(videoPlayer != null) {
            videoPlayer.play();
        }
    }

    private void setVideoSeek(long newVideoTime, SeekCallBack seekCallBack) {
        if (isVideo()) {
            avSynchronizer.setVideoSeeking(newVideoTime, seekCallBack);
            videoPlayer.seek();
        }
    }

    private void setVideoSeekAfterSetSurface() {
    }

    private void setVideoSurface(Surface surface) {
        if (isVideo()) {
            videoPlayer.setSurface(surface);
        }
    }

    private void setVideoUnlock() {
        if(isVideo()) {
            videoPlayer.unlock();
        }
    }

    private void videoRemove(){
        if (isVideo()){
            ((PlayerSegmentBuffer) videoSampleSourcePool).abortBuffer();
            videoSampleSourcePool.clean();
        }
    }

    /**
     * Starts paused at full volume and rate 1.0. The control thread is started last, after every
     * field it may read has been set.
     */
    public AVPlayer(AVSynchronizer avSynchronizer, DrmSessionManager drmSessionManager) {
        this.state = 2;
        this.drmSessionManager = drmSessionManager;
        this.avSynchronizer = avSynchronizer;
        this.avSynchronizer.setPlayerListener(this);
        this.thread = new PlayerThread(this, Thread.NORM_PRIORITY, TAG);
        this.volume = TrackNaming.MAX_VOLUME;
        this.muted = false;
        this.rawPlaybackRate = 1.0;
        this.thread.start();
    }

    /**
     * Returns 1 and creates nothing when track info is null, otherwise 0. The rate is clamped to
     * [0.1, 2.0]: a raw 0.05 becomes 0.1 and 3.0 becomes 2.0. Posting 3333 lets the new player
     * follow the current state, and when already playing it is also started directly.
     */
    public synchronized int createAudioPlayer(PlayerCallbacks audioTrackInfo) {
        if (audioTrackInfo == null) {
            SurfaceEvents.logInfo(TAG, "createAudioPlayer: trackInfo is null");
            return 1;
        }
        SurfaceEvents.logInfo(TAG, "createAudioPlayer: new AudioPlayer");
        this.audioTrackInfo = audioTrackInfo;
        audioPlayer = new AudioPlayer(avSynchronizer, drmSessionManager, audioTrackInfo);
        audioPlayer.setRate(Math.max(0.1, Math.min(getPlaybackRate(), 2.0)));
        doUpdateVolumeOfAudioPlayer();
        audioSampleSourcePool = audioTrackInfo.getSampleSourcePool();
        avSynchronizer.setAudioPresent();
        avSynchronizer.setAudioCurrent(0);
        avSynchronizer.setAudioBufferWaitingTime();
        thread.removeAndSendMessage(3333);
        if(this.state == 1) {
            audioPlayer.play();
        }
        return 0;
    }

    /**
     * Follows the audio flow. The stored surface is registered and set even when null, so the
     * synchronizer knows whether frames can be shown.
     */
    public synchronized int createVideoPlayer(PlayerCallbacks videoTrackInfo) {
        if (videoTrackInfo == null) {
            SurfaceEvents.logInfo(TAG, "createVideoPlayer: trackInfo is null");
            return 1;
        }
        SurfaceEvents.logInfo(TAG, "createVideoPlayer: new VideoPlayer");
        this.videoTrackInfo = videoTrackInfo;
        videoPlayer = new VideoPlayer(avSynchronizer, drmSessionManager, videoTrackInfo);
        registerSurface(this.surface);
        videoPlayer.setSurface(this.surface);
        videoSampleSourcePool = videoTrackInfo.getSampleSourcePool();
        avSynchronizer.setVideoPresent();
        avSynchronizer.setVideoCurrent(0);
        avSynchronizer.setVideoBufferWaitingTime();
        thread.removeAndSendMessage(3333);
        if (state == 1) {
            videoPlayer.play();
        }
        return 0;
    }

    /**
     * Quits the control thread first, then destroys the synchronizer, and then destroys each
     * existing player together with its pool. Always returns 0.
     */
    public synchronized int destroy() {  
        SurfaceEvents.logInfo(TAG, "Destroy");
        thread.quit();
        avSynchronizer.destroy();
        setPlayerDestroy();
        return 0;
    }

    public long getCurrentTime() {
        return getSynchronizerTime();
    }

    public synchronized boolean getMuted() {
        return muted;
    }

    public synchronized double getPlaybackRate() {
        SurfaceEvents.logInfo(TAG, "Get playback rate");
        return rawPlaybackRate;
    }

    public synchronized int getState() {
        return state;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * When unmuted with an audio player, that player's own volume is returned. Otherwise the
     * stored level is returned.
     */
    public synchronized double getVolume () {
        if(muted || audioPlayer == null) {
            return volume;
        }
        return audioPlayer.getVolume();
    }

    @Override
    public synchronized void handleMessage(int what) {
        if (what == 3333) {
            setPlayerOnState();
        }
    }

    public boolean isPlaying() {
        return state == 1;
    }

    @Override
    public void onQuit() {
        // After the thread quits, play and pause return without changing state, and onSeekComplete
        // posts nothing.
        state = 4;
    }

    @Override
    public void onSeekComplete() {
            if (state != 4) {
                SurfaceEvents.logInfo(TAG, "onSeekComplete");
                thread.removeAndSendMessage(3333);
            }
    }

    /**
     * Does nothing when already paused or after quit. Otherwise the new state is applied on the
     * control thread via 3333.
     */
    public synchronized int pause() {
        SurfaceEvents.logInfo(TAG, "pause()");
        if (state == 2 || state == 4) {
            return 0;
        }
        state = 2;
        thread.removeAndSendMessage(3333);
        return 0;
    }

    public synchronized int play() {
        SurfaceEvents.logInfo(TAG, "play()");
        if (state == 1 || state == 4) {
            return 0;
        }
        state = 1;
        thread.removeAndSendMessage(3333);
        return 0;
    }

    /**
     * Returns 0 on every path. With needFlush, both pools are queried, and when both exist the
     * audio result overwrites the video one. Without needFlush, or when the result is -1, both
     * pools are cleared and the synchronizer waits for buffers at newTime with the callback. The
     * players are flushed in either case while locked.
     */
    public synchronized int seek(long newTime, SeekCallBack callback, boolean needFlush) {
        SurfaceEvents.logInfo(TAG, "Seeking time: " + newTime/1000 + " Callback: " + callback);
        HespMetricsCollector.getCollector().increaseSeekNumber();
        setPlayerLock();
        setMediaPresent(); 
        long calculatedTime = -1; 
        if(needFlush) {
            if (videoSampleSourcePool != null) {
                calculatedTime = videoSampleSourcePool.findSeekTime(newTime);
            }
            if (audioSampleSourcePool != null) {
                calculatedTime = audioSampleSourcePool.findSeekTime(newTime);
            }
        }
        setPlayerFlush();
        if (calculatedTime != -1) {
            setPlayerSeek(calculatedTime, callback);
        } else {
            mediaRemove();
            avSynchronizer.setBufferWaitingTime(newTime, callback);
        }
        setPlayerUnlock();
        thread.removeAndSendMessage(3333);
        return 0;
    }

    public synchronized void setMuted (boolean muted) {
        SurfaceEvents.logInfo(TAG, "setMuted: " + muted);
        this.muted = muted;
        doUpdateVolumeOfAudioPlayer();
    }

    /**
     * Example: rate 1.0 set to 0.05 stores 0.05 and calls setPlayerOnState, which pauses the
     * players if playing. Setting 3.0 afterwards passes 2.0 on and calls setPlayerOnState again,
     * because the old rate was at or below 0.1. Rates that stay above 0.1 only change the
     * synchronizer and audio rate.
     */
    public synchronized void setPlaybackRate(double newRate) {
        SurfaceEvents.logInfo(TAG, "Set playback rate: " + newRate);
        double oldRate = rawPlaybackRate;
        if (newRate == oldRate) {
            return;
        }
        rawPlaybackRate = newRate;
        if (newRate <= 0.1) {
            if (oldRate > 0.1) {
                setPlayerOnState();
                HespMetricsCollector.getCollector().updatePlaybackRateMetrics(0);
            }
            return;
        }
        if (newRate < 0.1) newRate = 0.1;
        if (newRate > 2.0) newRate = 2.0;
        HespMetricsCollector.getCollector().updatePlaybackRateMetrics(newRate);
        avSynchronizer.setRate(newRate);
        if (isAudio()) {
            audioPlayer.setRate(newRate);
        }       
        if (oldRate <= 0.1) {
            SurfaceEvents.logInfo(TAG, "Set playback rate starting");
            setPlayerOnState();
        }
    }

    /**
     * Returns early for the same surface. The video lock is held while the synchronizer and the
     * video player switch surfaces.
     */
    public synchronized int setSurface (Surface surface) {
        SurfaceEvents.logInfo(TAG, "setSurface: " + surface);
        if (this.surface == surface) return 0;
        this.surface = surface;
        if (!isVideo()) return 0; 
        setVideoLock(); 
        registerSurface(surface); 
        setVideoSurface(surface); 
        setVideoUnlock(); 
        Surface curSurface = this.surface;  
        if(curSurface != null && curSurface.isValid()) {
            setVideoSeekAfterSetSurface();
        }
        return 0;
    }

    /**
     * Clamped to [0.0, MAX_VOLUME], so -0.5 becomes 0.0.
     */
    public synchronized void setVolume(double newVolume) {
        SurfaceEvents.logInfo(TAG, "setVolume: " + newVolume);
        if (newVolume > TrackNaming.MAX_VOLUME) newVolume = TrackNaming.MAX_VOLUME;
        if (newVolume < 0.0) newVolume = 0.0;
        volume = newVolume;
        doUpdateVolumeOfAudioPlayer();
    } 

    @Override
    public boolean startAudioSeeking(long presentationTimeUs, SeekCallBack callback) {
        return audioSeek(presentationTimeUs, callback);
    }
 
    @Override
    public boolean startSeeking(long presentationTimeUs, SeekCallBack callback) {
        // Seeks both tracks with flushing. seek() returns 0, so this returns true.
        return (seek(presentationTimeUs,callback, true) != -1);
    }

    @Override
    public boolean startVideoSeeking(long presentationTimeUs, SeekCallBack callback) {
        return videoSeek(presentationTimeUs, callback);
    }
 
    /**
     * Video counterpart of audioSeek. It dereferences videoSampleSourcePool directly, so it needs
     * a video player to exist.
     */
    synchronized boolean videoSeek(final long presentationTimeUs,final SeekCallBack callback) {
        setVideoLock();
        avSynchronizer.setVideoPresent();
        long calculatedUs = videoSampleSourcePool.findSeekTime(presentationTimeUs);
        if (calculatedUs != -1) {
            setVideoFlush();
            setVideoSeek(calculatedUs, callback);
        }else{
            videoRemove();
        }
        setVideoUnlock();
        if (calculatedUs == -1){
            thread.removeAndSendMessage(3333);
        } 
        return calculatedUs != -1;
    }

    @Override
    public void onStart() {
    }
}
