package com.valsafen.android.internal.o2;

/**
 * Per-track link between the media source and the players: hands out the sample pool, supplies the
 * clock and takes the pool's duration, init and end-of-stream news. Called on the pool's worker.
 */
public interface PlayerCallbacks {
    /**
     * Returns the pool this link hands out to the players.
     */
    PlayerBase getSampleSourcePool();

    void addSamplesListener(SamplesListener listener);

    long getCurrentTime();

    void setVideoDuration(long duration);

    void setAudioDuration(long duration);

    void videoInitSegmentArrived();

    void audioInitSegmentArrived();

    void setVideoEndOfStream();

    void setAudioEndOfStream();

    void resetVideoEndOfStream();

    void resetAudioEndOfStream();

    /**
     * Registered through addSamplesListener; the flag is passed on as the pool reports it.
     */
    interface SamplesListener {
        void onSamplesAdded(boolean added);
    }
}
