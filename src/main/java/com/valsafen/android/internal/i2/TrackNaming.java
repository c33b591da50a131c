package com.valsafen.android.internal.i2;

/** Playback constants and the audio/video naming rule. */
public final class TrackNaming {
    public static final double MAX_VOLUME = 1.0;
    /** Video frames are time critical, so the video player thread runs above normal priority. */
    public static final int VIDEO_THREAD_PRIORITY = Thread.NORM_PRIORITY + 1;

    private TrackNaming() {
    }

    /** A name or MIME type starting with "audio" is an audio track. */
    public static boolean isAudio(String name) {
        // Null is not audio. The check is case sensitive, so "Audio/mp4" is not audio.
        return name != null && name.startsWith("audio");
    }
}
