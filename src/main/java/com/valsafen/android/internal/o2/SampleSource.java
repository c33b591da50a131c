package com.valsafen.android.internal.o2;

/** The player-side reader of a track's samples. */
public interface SampleSource {
    /** The next sample in decode order, or null when none is buffered. */
    Sample nextSample();
}
