package com.valsafen.android.internal.o2;

import java.util.List;

/** A time-ordered store of one track's samples with a read position. */
public interface SampleStore {
    void clean();

    /**
     * Moves the read position for seekTime and returns a time from the store.
     */
    long seek(long seekTime);

    List<Long> getRanges();

    Sample getNextSample();

    void destroy();
}
